package com.talreren.sourcehero;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SVItemLabelInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVFileToBranch;
import com.talreren.sourcehero.common.operate.SSVFileToShare;
import com.talreren.sourcehero.common.operate.SSVItemInfo;
import com.talreren.sourcehero.common.operate.SSVItemToDelete;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVFileToBranchArray;
import com.talreren.sourcehero.common.operate.SVFileToShareArray;
import com.talreren.sourcehero.common.operate.SVItemInfoArray;
import com.talreren.sourcehero.common.operate.SVItemToDeleteArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.Calendar;

/**
 * IDE-facing wrappers over the low-level calls. Each public method clears any earlier cancel
 * request, presets the error text to "Completed", posts a start status, delegates, posts the
 * outcome status and returns the code, where 0 means success.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {
	/**
	 * Read by the share, branch and history methods without a null check, so it must be set before
	 * any of them runs.
	 */
	private SVRestriction m_stRestriction;

	private int shareProjectToInner(String strProjectNewName,
			 String strProjectShareTo, long lProjectIDShareTo,
			 String strProjectShareFrom, long lProjectIDShareFrom,
			 boolean bBranchAfterShare, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{		
		// Reports 0 over the full range, then narrows to 0-90 so nested progress stays below 90
		// until the final 100.
		setPercentRange(0, 100);
		onPercentDone(0);
				
		setPercentRange(0, 90);
		StringArray aryShare = new StringArray();
		// A limit of 0 means unlimited, so the sub-item listing is fetched only when a limit is
		// set. The branch check below passes the same three recursion flags, so both limits count
		// the same set of items.
		if(m_stRestriction.m_iRestrictionShareFileCount != 0)
		{
			SVItemInfoArray arySubItems = new SVItemInfoArray();
			BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
			BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
			int iGet = super.getSubItemsFromCurrentParentProject(strProjectShareFrom, lProjectIDShareFrom, !bRecursive, bRecursive, bRecursive,arySubItems, bdobParentProjectIsExisted, bdobParentProjectIsDeleted, bdobCanceled, bdostrError);
			if(iGet != 0)
			{
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}
			
			int iShareFileSize = 0;
			for(int i=0;i<arySubItems.size();i++)
			{
				if(! ((SSVItemInfo) arySubItems.get(i)).m_bProject)
					iShareFileSize++;
			}

			// Only files count toward the limit, since project entries are skipped above. The test
			// is strictly greater, so with a limit of 50, 50 files pass and 51 are refused.
			if(iShareFileSize > m_stRestriction.m_iRestrictionShareFileCount)
			{
				bdostrError.setStringValue("The total number of files to share exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30039;
			}
		}
		
		// The limit check above runs before this call, so an over-limit share never reaches the
		// server.
		int iErr = super.shareProject(strProjectShareFrom, lProjectIDShareFrom, true, strProjectNewName, strProjectShareTo, lProjectIDShareTo, true, bRecursive, bBranchAfterShare, strComment, aryShare, bdobCanceled, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		onPercentDone(100);
		// Restores the full range so the next operation does not inherit the narrowed one.
		setPercentRange(0, 100);
		return 0;
	}
	

	public int shareFilesToIdeInner(String strProjectFullNameShareTo, long lProjectIDShareTo,
			StringArray aryFilesShareFrom, LongArray aryFilesIDShareFrom, boolean bBranchAfterShare,	String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		// Preset so a successful run reports "Completed". Callees overwrite this text on failure,
		// and the failure paths below send it as status.
		bdostrError.setStringValue("Completed");
		// This is checked only when assertions are enabled, and it runs after bdostrError has
		// already been used.
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Sharing files...", true);
		
		// The list is checked against the limit before any server call. A limit of 0 turns the
		// check off.
		if(m_stRestriction.m_iRestrictionShareFileCount != 0 && aryFilesShareFrom.size() > m_stRestriction.m_iRestrictionShareFileCount)
		{
			bdostrError.setStringValue("The total number of files to share exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30039;
		}

		setPercentRange(0, 100);
		
		// Building the request maps to 0-10% of the bar, and the server share below reports within
		// 10-90%.
		setPercentRange(0, 10);
		SVFileToShareArray aryFileToShare = new SVFileToShareArray();
		// aryFilesIDShareFrom is read at the same index as the name, so it must hold at least as
		// many entries as aryFilesShareFrom.
		for(int iFileIndex = 0;iFileIndex<aryFilesShareFrom.size();iFileIndex++)
		{
			SSVFileToShare stFileToShare = new SSVFileToShare();
			stFileToShare.m_strFileFullName = aryFilesShareFrom.get(iFileIndex);
			stFileToShare.m_lFileID = aryFilesIDShareFrom.get(iFileIndex);
			stFileToShare.m_bByFileID = true;
			aryFileToShare.add(stFileToShare);
		}
		onPercentDone(10);
		
		setPercentRange(10, 90);
		StringArray arySharelinks = new StringArray();
		// On failure, the per-file results stay empty because the loop below is skipped.
		int iErr = super.shareFiles(aryFileToShare, strProjectFullNameShareTo, lProjectIDShareTo, true, bBranchAfterShare, strComment, arySharelinks, bdobCanceled, bdostrError);
		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		// Each input file adds two result entries: first the source file, then its shared copy.
		// For example, 3 files give 6 entries, with sources at even indexes and copies at odd
		// ones.
		for(int i=0;i<aryFileToShare.size();i++)
		{
			SSVFileToShare stFileToShare = aryFileToShare.get(i);
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = true;
			stItemOperateResult.m_iResult = stFileToShare.m_iResult;
			stItemOperateResult.m_strItemFullName = stFileToShare.m_strFileFullName;
			stItemOperateResult.m_strDescription = stFileToShare.m_strDescription;
			stItemOperateResult.m_lItemID = stFileToShare.m_lFileID;
			aryItemOperatorResult.add(stItemOperateResult);
			
			SItemOperateResult stItemOperateResultAfterShare = new SItemOperateResult();
			stItemOperateResultAfterShare.m_bFile = true;
			stItemOperateResultAfterShare.m_iResult = stFileToShare.m_iResult;
			stItemOperateResultAfterShare.m_strDescription = stFileToShare.m_strDescription;

			BaseDataObject bdostrFileName = new BaseDataObject();
			BaseDataObject bdostrParentProjectFrom = new BaseDataObject();
			analyzeSVPath(stFileToShare.m_strFileFullName, bdostrParentProjectFrom, bdostrFileName);
			// The shared copy's path is the target project plus the source file's bare name, with
			// a slash added only when the target lacks one. For example, "$/A" and "x.c" give
			// "$/A/x.c", and "$/" with "x.c" gives "$/x.c".
			String strFileFullNameAfterShare = new StringBuilder(strProjectFullNameShareTo).append(strProjectFullNameShareTo.endsWith("/")?"":"/").append(bdostrFileName.getStringValue()).toString();
			
			stItemOperateResultAfterShare.m_strItemFullName = strFileFullNameAfterShare;
			stItemOperateResultAfterShare.m_lItemID = stFileToShare.m_lFileIDAfterShared;
			aryItemOperatorResult.add(stItemOperateResultAfterShare);
		}
		onPercentDone(100);
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int deleteProjectIdeInner(StringArray aryProjectToDelete, LongArray aryProjectIDToDelete, boolean bDestoryPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult )
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Deleting project...", true);
		// An empty request trips the assertion in debug runs. Otherwise it returns 0 with an empty
		// result list.
		if(aryProjectToDelete.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);			
			return 0;
		}
		SVItemToDeleteArray aryDeleteProject = new SVItemToDeleteArray();
		for(int iProjectIndex = 0;iProjectIndex < aryProjectToDelete.size(); iProjectIndex++)
		{
			SSVItemToDelete stProjectToDelete = new SSVItemToDelete();
			stProjectToDelete.m_strItemFullName = aryProjectToDelete.get(iProjectIndex);
			stProjectToDelete.m_lItemID = aryProjectIDToDelete.get(iProjectIndex);
			stProjectToDelete.m_bByItemID = true;
			aryDeleteProject.add(stProjectToDelete);
		}
		int iErr = super.deleteItems(aryDeleteProject, bDestoryPermanently, bdobCanceled, bdostrError);
		// A cancellation also stops here, before any per-item result is recorded, so
		// aryItemOperatorResult stays empty.
		if(iErr != 0 || bdobCanceled.getBooleanValue())
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		// Each project gets one entry in request order. The method returns 0 even when single
		// items failed, so callers must read each m_iResult.
		for(int iProjectIndex = 0;iProjectIndex < aryDeleteProject.size(); iProjectIndex++)
		{
			SSVItemToDelete stProjectToDelete = aryDeleteProject.get(iProjectIndex);
			SItemOperateResult stItemOperateResult = new SItemOperateResult();
			stItemOperateResult.m_bFile = false;
			stItemOperateResult.m_iResult = stProjectToDelete.m_iResult;
			stItemOperateResult.m_strDescription = stProjectToDelete.m_strDescription;
			stItemOperateResult.m_strItemFullName = stProjectToDelete.m_strItemFullName;
			stItemOperateResult.m_lItemID = stProjectToDelete.m_lItemID;
			aryItemOperatorResult.add(stItemOperateResult);
			onSendStatusMessage(new StringBuilder("Deleting ").append(stProjectToDelete.m_strItemFullName).append(" ...: ").append(stProjectToDelete.m_strDescription).toString(), stProjectToDelete.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int renameProjectIdeInner(String strProjectFullNameToRename, long lProjectID, String strNewProjectName, BaseDataObject bdolVersionNumber, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);

		onSendStatusMessage(new StringBuilder("Renaming ").append(strProjectFullNameToRename).append(" to ").append(strNewProjectName).append("...").toString(), true);
		
		// The root project "$/" is refused in any letter case before contacting the server.
		if(strProjectFullNameToRename.compareToIgnoreCase("$/") == 0)
		{
			onSendStatusMessage("You can not rename the root project", false);
			return 30013;
		}
		
		StringArray aryShare = new StringArray();
		int iRenameOK = super.renameItem(strProjectFullNameToRename, lProjectID, true, strNewProjectName, bdolVersionNumber, aryShare, bdobCanceled, bdostrError);
		// The status flag follows the rename outcome, and the text is whatever the rename left in
		// bdostrError.
		onSendStatusMessage(bdostrError.getStringValue(), iRenameOK==0);
		return 0;
	}
	
	public int branchFileAfterShareIdeInner(StringArray aryFileFullNameToBranch, LongArray aryFileIDToBranch, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult )
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		aryItemOperatorResult.clear();
		onSendStatusMessage("Branching files...", true);
		
		// This is the same 0-means-unlimited rule as for sharing, checked against the requested
		// count before any server call.
		if(m_stRestriction.m_iRestrictionBranchFileCount != 0 && aryFileFullNameToBranch.size() > m_stRestriction.m_iRestrictionBranchFileCount)
		{
			bdostrError.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30040;
		}

		setPercentRange(0, 100);
		SVFileToBranchArray aryFileToBranch = new SVFileToBranchArray();
		// aryFileIDToBranch is read at the same index, so it must be at least as long as the name
		// list.
		for(int i = 0; i < aryFileFullNameToBranch.size(); i++)
		{
			SSVFileToBranch stFileToBranch = new SSVFileToBranch();
			stFileToBranch.m_strFileFullName = aryFileFullNameToBranch.get(i);
			stFileToBranch.m_lFileID = aryFileIDToBranch.get(i);
			stFileToBranch.m_bByFileID = true;
			aryFileToBranch.add(stFileToBranch);
		}
		
		setPercentRange(0, 100);
		StringArray aryShare = new StringArray();
		int iErr = super.branchFiles(aryFileToBranch, strComment, aryShare, bdobCanceled, bdostrError);

		if(iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}

		// Only the result code and description are copied here. Entries follow the order of
		// aryFileToBranch.
		for(int iFileIndex = 0;iFileIndex < aryFileToBranch.size(); iFileIndex++)
		{
			SItemOperateResult stOperateResult = new SItemOperateResult();
			SSVFileToBranch stFileToBranch = aryFileToBranch.get(iFileIndex);
			stOperateResult.m_iResult = stFileToBranch.m_iResult;
			stOperateResult.m_strDescription = stFileToBranch.m_strDescription;
			aryItemOperatorResult.add(stOperateResult);
			onSendStatusMessage(new StringBuilder("Branching ").append(stFileToBranch.m_strFileFullName).append(" ... : ").append(stFileToBranch.m_strDescription).toString(), stFileToBranch.m_iResult == 0);
		}		

		onPercentDone(100);
		onSendStatusMessage("Completed", true);
		return 0;
	}

	public int branchProjectAfterShareIdeInner(String strProjectFullNameToBranch, long lProjectIDToBranch, boolean bByProjectID, boolean bRecursive, String strComment, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(bdobCanceled != null && bdostrError != null);
		onSendStatusMessage(new StringBuilder("Branching ").append(strProjectFullNameToBranch).append("...").toString(), true);
		
		// The branch limit is applied to the files found under the project. Project entries are
		// not counted, as in the share check.
		if(m_stRestriction.m_iRestrictionBranchFileCount != 0)
		{
			SVItemInfoArray arySubItems = new SVItemInfoArray();
			BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
			BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
			int iGet = super.getSubItemsFromCurrentParentProject(strProjectFullNameToBranch, lProjectIDToBranch, !bRecursive, bRecursive, bRecursive,arySubItems, bdobParentProjectIsExisted, bdobParentProjectIsDeleted,bdobCanceled, bdostrError);
			if(iGet != 0)
			{
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return iGet;
			}
			
			int iBranchFileSize = 0;
			for(int i=0;i<arySubItems.size();i++)
			{
				if(! ((SSVItemInfo) arySubItems.get(i)).m_bProject)
					iBranchFileSize++;
			}
			
			// Strictly greater, so a count equal to the limit is still allowed.
			if(iBranchFileSize > m_stRestriction.m_iRestrictionBranchFileCount)
			{
				bdostrError.setStringValue("The total number of files to branch exceeds the maximum allowed number.");
				onSendStatusMessage(bdostrError.getStringValue(), false);
				return 30040;
			}
		}
		
		StringArray aryShare = new StringArray();
		int iBranchProject = super.branchProject(strProjectFullNameToBranch, lProjectIDToBranch, bByProjectID, bRecursive, strComment, aryShare, bdobCanceled, bdostrError);
		// The status flag follows the branch result, and the code is returned unchanged.
		onSendStatusMessage(bdostrError.getStringValue(), iBranchProject==0);
		return iBranchProject;
	}

	public int getProjectGeneralInfoIdeInner(final String strProjectFullName, long lProjectID, BaseDataObject bdobDeleted, BaseDataObject bdolSubProjectsNotDeleted, BaseDataObject bdolSubProjectsDeleted, BaseDataObject bdolFileNotDeleted, BaseDataObject bdolFilesDeleted, BaseDataObject bdolRemoteVersion, Calendar timeRemote, BaseDataObject bdostrCreateComment, SVDeletedItemGeneralInfoArray paryDeletedItemGeneralInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError )
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		onSendStatusMessage("Getting project general info...", true);
		
		int iGetProjectGeneralInfo = super.getProjectGeneralInfo(strProjectFullName, lProjectID, true, bdobDeleted, bdolSubProjectsNotDeleted, bdolSubProjectsDeleted, bdolFileNotDeleted, bdolFilesDeleted, bdolRemoteVersion, timeRemote, bdostrCreateComment, paryDeletedItemGeneralInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(),iGetProjectGeneralInfo== 0);
		return iGetProjectGeneralInfo;
	}

	public int getFileShareLinksIdeInner(String strFileFullName, long lFileID, SVFileShareLinkArray aryFileShareLink, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryFileShareLink != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);

		onSendStatusMessage(new StringBuilder("Getting ").append(strFileFullName).append(" share links...").toString(), true);
		int iGetFileShareLinks = super.getFileShareLinks(strFileFullName, lFileID, true, aryFileShareLink, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetFileShareLinks == 0);
		return iGetFileShareLinks;
	}
	
	public int getProjectHistoryByItemIdeInner(String strProjectFullName, long lProjectID, boolean bRecursive, StringArray aryUsers, StringArray aryFileExtensions, StringArray aryFileSubStrings, int iActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryFilterHistorySortOrderBy, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryProjectHistoryInfo != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);

		onSendStatusMessage("Getting project history...", true);
		// The total-file-size restriction is passed through to the server query unchanged.
		int iGetProjectHistoryByItem = super.getProjectHistoryByItem(strProjectFullName, lProjectID, true, bRecursive, aryUsers, aryFileExtensions, aryFileSubStrings, iActionType, bIncludeAnyComments, strCommentSubString, aryFilterHistorySortOrderBy, m_stRestriction.m_iRestrictionGetTotalFileSize, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		onSendStatusMessage(bdostrError.getStringValue(), iGetProjectHistoryByItem == 0);
		return iGetProjectHistoryByItem;
	}
	
	public int getProjectHistoryByVersionIdeInner(String strProjectFullName, long lProjectID, HistoryArray aryProjectHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(aryProjectHistoryInfo != null && bdobCanceled != null && bdostrError != null);

		onSendStatusMessage("Getting project history...", true);
		// The history-count restriction is passed through to bound the versions returned.
		int iGetProjectHistoryByVersion = super.getProjectHistoryByVersion(strProjectFullName, lProjectID, true, m_stRestriction.m_iRestrictionGetHistoryCount, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		onSendStatusMessage(bdostrError.getStringValue(), iGetProjectHistoryByVersion == 0);
		return iGetProjectHistoryByVersion;
	}

	public int renameLabelIdeInner(long lLabelID, String strLabelName, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Renaming label...", true);
		int iRenameLabel = super.renameLabel(lLabelID, strLabelName, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iRenameLabel == 0);
		return iRenameLabel;
	}
	public int getItemLabeledInfoIdeInner(String strItemFullName, long lItemID, SVItemLabelInfoArray aryItemLabelInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting all label information of the item ...", true);
		int iGetItemAllLabeledInfo = super.getItemLabeledInfo(strItemFullName, lItemID, true, aryItemLabelInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetItemAllLabeledInfo == 0);
		return iGetItemAllLabeledInfo;
	}
	
	public int getWebProjectsIdeInner(ClientWebProjectInfoArray aryWebProjects, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		int iGetWebProjects;
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting web projects...", true);
		
		iGetWebProjects = super.getWebProjects(aryWebProjects, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetWebProjects==0);
		return iGetWebProjects;
	}
}
