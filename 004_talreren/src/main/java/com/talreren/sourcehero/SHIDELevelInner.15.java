package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVItemToMove;
import com.talreren.sourcehero.common.operate.SSVItemToPurge;
import com.talreren.sourcehero.common.operate.SSVItemToRecover;
import com.talreren.sourcehero.common.operate.SVDeleteItemFromLabelArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVGetItemLatestVersionNumberArray;
import com.talreren.sourcehero.common.operate.SVGlobalMessageArray;
import com.talreren.sourcehero.common.operate.SVItemToMoveArray;
import com.talreren.sourcehero.common.operate.SVItemToPurgeArray;
import com.talreren.sourcehero.common.operate.SVItemToRecoverArray;
import com.talreren.sourcehero.common.operate.SVLoginInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;

// IDE-facing wrappers for file, item, label, login and repository operations, plus the abstract
// callbacks used to report progress, status and user prompts.
public abstract class SHIDELevelInner extends SHLowLevelInner
{
    /**
     * These two lists are filled by loginHostedIdeInner and setRepositoryIdeInner.
     */
    private StringArray m_aryMergeableFileTypes;
	private StringArray m_aryExcludedFileTypes;
	private String m_strUserName;
    private String m_strDatabaseAlies;
    private SVRestriction m_stRestriction;

    public int moveFileIdeInner(StringArray aryFileFullNameToMove, LongArray aryFileIDToMove,
			String strTargetProjectFullName, long lTargetProjectID, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		// The error text is preset to "Completed", so a successful lower call that writes no
		// message still ends with a readable status.
		bdostrError.setStringValue("Completed");	
		
		assert(bdobCanceled != null);
	    assert(bdostrError != null);	    
	    assert(aryItemOperatorResult != null);
	    aryItemOperatorResult.clear();
	    
	    onSendStatusMessage("Moving files...", true);
		
		SVItemToMoveArray aryFileToMove = new SVItemToMoveArray();
		
		// Names and IDs are paired by index, so aryFileIDToMove needs at least as many entries as
		// aryFileFullNameToMove. Every entry is moved by its item ID. An empty name array sends an
		// empty batch.
		for (int i = 0; i < aryFileFullNameToMove.size(); i++)
		{
			SSVItemToMove stFileToMove = new SSVItemToMove();
			stFileToMove.m_strItemFullName = aryFileFullNameToMove.get(i);
			stFileToMove.m_lItemID = aryFileIDToMove.get(i);
			stFileToMove.m_bByItemID = true;
			aryFileToMove.add(stFileToMove);
		}
		
		// The literal true plays the same role as bTargetProjectID in moveProjectIdeInner, so the
		// target project is given by lTargetProjectID.
		int iErr = super.moveItems(strTargetProjectFullName, lTargetProjectID, true, aryFileToMove, strComment,
							bdobCanceled, bdostrError);
		// On a whole-batch failure no per-item results are added, so aryItemOperatorResult stays
		// empty after the clear above.
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		// One result is added per entry, in input order, so result i belongs to input i. A
		// per-item m_iResult of 0 counts as success. The method still returns 0 when single items
		// failed, so callers must check each result.
		for (int iFileIndex = 0; iFileIndex < aryFileToMove.size(); iFileIndex++)
		{
			SItemOperateResult stOperateResult = new SItemOperateResult();
	    	SSVItemToMove stMoveItem = aryFileToMove.get(iFileIndex);
	    	
	    	stOperateResult.m_iResult = stMoveItem.m_iResult;
	    	stOperateResult.m_strDescription = stMoveItem.m_strDescription;
	    	aryItemOperatorResult.add(stOperateResult);	    	
	    	
			onSendStatusMessage("Moving " + stMoveItem.m_strItemFullName + " ... : " +
					stMoveItem.m_strDescription, stMoveItem.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		
		return 0;
	}

    protected int webDeployIdeInner(String strWebProjectFullName, long lProjectID, String strDeployDestination,
            boolean bInputLoginInfoWhenDeploying, boolean bAnonymous, String strFTPUserName, String strFTPPassword,
            boolean bMakeWritable, int enumEOL, ItemOperateResultArray aryDeployResult, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");	
		
		onSendStatusMessage("Deploying " + strWebProjectFullName + "...", true);		
		// aryDeployResult is not cleared, so deploy results are appended to whatever the caller
		// passed in.
		OperateResultArray aryResult = new OperateResultArray();
        int iWebDeploy = super.webDeploy(strWebProjectFullName, lProjectID, true, strDeployDestination, bInputLoginInfoWhenDeploying
				, bAnonymous, strFTPUserName, strFTPPassword, bMakeWritable, enumEOL, aryResult, bdobCanceled, bdostrError);
		
		if(iWebDeploy == 0)
		{
			for(int iIndex = 0; iIndex < aryResult.size(); iIndex++)
			{
				SOperateResult stOpeResult = aryResult.get(iIndex);				
				onSendStatusMessage(stOpeResult.m_strOperateDescription, stOpeResult.m_bSuccessful);
                SItemOperateResult stResult = new SItemOperateResult();
				// The boolean outcome is mapped to the per-item code convention: 0 for success, 1
				// for failure.
				stResult.m_iResult = stOpeResult.m_bSuccessful ? 0 : 1;
				stResult.m_strDescription = stOpeResult.m_strOperateDescription;
				aryDeployResult.add(stResult);
			}			
			onSendStatusMessage("Completed", true);
		}
		else
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
		}	
		
		return iWebDeploy;		
	}

    public int moveProjectIdeInner(String strProjectToMove, long lProjectID, String strTargetProjectFullName,
            long lTargetProjectID, boolean bTargetProjectID, String strComment, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null);
	    assert(bdostrError != null);	    	    
	    
	    onSendStatusMessage("Moving " + strProjectToMove + "...", true);
		
		SVItemToMoveArray aryProjectToMove = new SVItemToMoveArray();
		
		{
			SSVItemToMove stProjectToMove = new SSVItemToMove();
			stProjectToMove.m_strItemFullName = strProjectToMove;
			stProjectToMove.m_lItemID = lProjectID;
			stProjectToMove.m_bByItemID = true;
			aryProjectToMove.add(stProjectToMove);
		}
		
		int iErr = super.moveItems(strTargetProjectFullName, lTargetProjectID, bTargetProjectID, aryProjectToMove, 
					strComment, bdobCanceled, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		onSendStatusMessage("Completed", true);
		
		return 0;
	}

    public int recoverItemIdeInner(StringArray aryItemToRecover, LongArray aryItemIDToRecover, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
    	super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdobCanceled != null && bdostrError != null && aryItemOperatorResult != null);
		
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Recovering items...", true);
	    
		// The literal true makes every item be recovered by its ID.
		int iRecoverItem = recoverItemInner(aryItemToRecover, aryItemIDToRecover, true, bdobCanceled, bdostrError, aryItemOperatorResult);
	    
		// "Completed" is sent even when recoverItemInner failed, right after it reported the error
		// text.
		onSendStatusMessage("Completed", true);	    
	    
	    return iRecoverItem;
	}
    
    private int recoverItemInner(StringArray aryItemToRecover, LongArray aryItemIDToRecover, boolean bByItemID, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult)
    {
    	assert(aryOperatorResult != null && bdobCanceled != null && bdostrError != null);    	
    	SVItemToRecoverArray aryRecoverItems = new SVItemToRecoverArray();
    	
        // Names and IDs are paired by index, so aryItemIDToRecover needs at least as many entries
        // as aryItemToRecover.
        for (int iIndex = 0; iIndex < aryItemToRecover.size(); iIndex++)
        {
            SSVItemToRecover stItemToRecover = new SSVItemToRecover();
            stItemToRecover.m_strItemFullName = aryItemToRecover.get(iIndex);
            stItemToRecover.m_lItemID = aryItemIDToRecover.get(iIndex);
            stItemToRecover.m_bByItemID = bByItemID;            
            aryRecoverItems.add(stItemToRecover);
        }
        
        int iErr = super.recoverItems(aryRecoverItems, bdobCanceled, bdostrError);
        if (iErr != 0)
        {
            onSendStatusMessage(bdostrError.getStringValue(), false);
            return iErr;
        }
        
        // Per-item results are copied in input order, and one status line is sent per item. The
        // method returns 0 even when single items failed.
        for (int iItemIndex = 0; iItemIndex < aryRecoverItems.size(); iItemIndex++)
        {
            SSVItemToRecover stItemRecovered = aryRecoverItems.get(iItemIndex);            
            SItemOperateResult stOperateResult = new SItemOperateResult();
		    stOperateResult.m_iResult = stItemRecovered.m_iResult;
		    stOperateResult.m_strDescription = stItemRecovered.m_strDescription;
		    aryOperatorResult.add(stOperateResult);
            
            onSendStatusMessage("Recovering " + stItemRecovered.m_strItemFullName + " ... : " + stItemRecovered.m_strDescription, stItemRecovered.m_iResult == 0);
        }
        
        return 0;
    }
	
    public int purgeItemIdeInner(StringArray aryItemToPurge, LongArray aryItemIDToPurge, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, ItemOperateResultArray aryItemOperatorResult)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(aryItemOperatorResult != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
		aryItemOperatorResult.clear();
		
		onSendStatusMessage("Purging items...", true);
		
		// An empty list trips the assert when assertions are enabled. Otherwise the method reports
		// "Completed" and returns 0 without calling purgeItems.
		if (aryItemToPurge.size() == 0)
		{
			assert(false);
			onSendStatusMessage("Completed", true);
			return 0;
		}
		
		SVItemToPurgeArray aryPurgeItems = new SVItemToPurgeArray();
		
		// Names and IDs are paired by index, and every entry is purged by its ID.
		for (int iItemIndex = 0; iItemIndex < aryItemToPurge.size(); iItemIndex++)
		{
			SSVItemToPurge stItemToPurge = new SSVItemToPurge();
			
			stItemToPurge.m_strItemFullName = aryItemToPurge.get(iItemIndex);
			stItemToPurge.m_lItemID = aryItemIDToPurge.get(iItemIndex);
			stItemToPurge.m_bByItemID = true;
			
			aryPurgeItems.add(stItemToPurge);
		}
		
		int iErr = super.purgeItems(aryPurgeItems, bdobCanceled, bdostrError);
		if (iErr != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
			return iErr;
		}
		
		for (int iItemIndex = 0; iItemIndex < aryPurgeItems.size(); iItemIndex++)
		{
			SItemOperateResult stOperateResult = new SItemOperateResult();
	    	SSVItemToPurge stItemToPurge = aryPurgeItems.get(iItemIndex);
	    	
	    	stOperateResult.m_iResult = stItemToPurge.m_iResult;
	    	stOperateResult.m_strDescription = stItemToPurge.m_strDescription;
	    	aryItemOperatorResult.add(stOperateResult);	
	    	
			onSendStatusMessage("Purging " + stItemToPurge.m_strItemFullName + "... : " + 
					stItemToPurge.m_strDescription, stItemToPurge.m_iResult == 0);
		}
		onSendStatusMessage("Completed", true);
		
		return 0;
	}
	
    public int getItemLatestVersionNumberIdeInner(SVGetItemLatestVersionNumberArray aryGetItemLatestVersionNumber, 
    		BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		onSendStatusMessage("Getting items latest version number...", true);
		
		int i = super.getItemLatestVersionNumber(aryGetItemLatestVersionNumber, bdobCanceled, bdostrError);
		
		// The status text comes from bdostrError, so on success it stays "Completed" unless the
		// lower call replaced it.
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;
	}
	
	public int changeFileVersionInLabelIdeInner(long lLabelID, long lFileHistoryID, long lVersionNumber, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
				
		assert(bdobCanceled != null && bdostrError != null);
				
		onSendStatusMessage("Changing file version in label...", true);
		
		int i = super.changeFileVersionInLabel(lLabelID, lFileHistoryID, lVersionNumber, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;			
	}

    public int deleteItemsFromLabelIdeInner(long lLabelID, SVDeleteItemFromLabelArray aryDeleteItemFromLabel,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
				
		onSendStatusMessage("Deleting items from label...", true);
		
		int i = super.deleteItemsFromLabel(lLabelID, aryDeleteItemFromLabel, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), i == 0);
		
		return i;	
	}
		
    public int getItemRightIdeInner(String strItemFullName, long lItemID, BaseDataObject bdoiRights,
            BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(bdoiRights != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
			
		onSendStatusMessage("Getting item access rights...", true);
		
		BaseDataObject bdoiUserItemRightWithoutGroupRight = new BaseDataObject();
		BaseDataObject bdoiGroupItemRightTheUserIn = new BaseDataObject();
		
		int iGetItemRight = super.getItemRight(strItemFullName, lItemID, true, bdoiUserItemRightWithoutGroupRight, 
						bdoiGroupItemRightTheUserIn, bdobCanceled, bdostrError);
		
		// The reported rights are the bitwise OR of the user's own rights and the rights of the
		// groups the user is in, so a bit set by either source is set in the result; for example
		// 0b0011 | 0b0100 gives 0b0111. This value is written even when getItemRight returns a
		// nonzero code.
		bdoiRights.setIntValue(bdoiUserItemRightWithoutGroupRight.getIntValue() | 
									bdoiGroupItemRightTheUserIn.getIntValue());
		
		onSendStatusMessage(bdostrError.getStringValue(), iGetItemRight == 0);
		return iGetItemRight;			
	}	
	
	@Override
    public void setNeedToSendPackageBeforeOperation(boolean bSet)
	{
		super.setNeedToSendPackageBeforeOperation(bSet);
	}
	
    public int getFilesCommonInfoIdeInner(SVGetFileCommonInfoArray aryFileCommonInfo, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		
		assert(aryFileCommonInfo != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);
			
		onSendStatusMessage("Getting files information...", true);
		
		int iGet = super.getFilesCommonInfo(aryFileCommonInfo, bdobCanceled, bdostrError);
		
		onSendStatusMessage(bdostrError.getStringValue(), iGet == 0);
		return iGet;		
	}

    public int connectToHostedServerIdeInner(int iOrganizationID, boolean bUseCacheServer,
            boolean bUseSSL, String strCacheServer, int iCacheServerPort, int ienumProxyType, String strProxyServer, int iProxyPort,
            boolean bProxyNeedAuthentication, String strProxyUserName, String strProxyPassword, int ienumClientType,
            BaseDataObject bdobLimitedClient, BaseDataObject bdoiEnumEncryptType, BaseDataObject bdostrPlanName, 
            SVGlobalMessageArray aryGlobalMessage, SVRestriction stRestriction, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		// Only the cancel request is cleared here. The socket check that the other wrappers make
		// first is not done.
		super.clearCancelRequest();
		
		assert(bdobLimitedClient != null);
		assert(bdoiEnumEncryptType != null);
		assert(bdostrPlanName != null);
		assert(bdobCanceled != null);
		assert(bdostrError != null);		
		
		onSendStatusMessage("Connecting to hosted server...", true);
		
		int iConnected = super.lowLevelConnectToHostedServer(iOrganizationID, bUseCacheServer, bUseSSL, strCacheServer,
				iCacheServerPort, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication,
				strProxyUserName, strProxyPassword, ienumClientType, bdobLimitedClient, 
				bdoiEnumEncryptType, bdostrPlanName, aryGlobalMessage, stRestriction, bdobCanceled, bdostrError);
        
        if (iConnected == 0)
        {
        	// The restriction is stored only after a successful connect. setTransportationOption
        	// and setConnectionType read m_stRestriction, so they rely on the value kept here.
        	m_stRestriction = stRestriction;
			
			// Reject encryption types and client kinds that the account's restrictions forbid
			if (m_stRestriction.m_bRestrictionSSLEncryption && bdoiEnumEncryptType.getIntValue() == 2)
			{
				bdostrError.setStringValue("You do not have sufficient access to use SSL encryption");
				iConnected = 30041;
			}
			
			if (ienumClientType == 4 && m_stRestriction.m_bRestrictionEclipsePlugin)
			{
				bdostrError.setStringValue("You do not have permission to use Eclipse Plug-in");
				iConnected = 30048;
			}
			
			if (ienumClientType == 6 && m_stRestriction.m_bRestrictionJAVACMD)
			{
				bdostrError.setStringValue("You do not have permission to use Java Command Line Client");
				iConnected = 30044;
			}
			
			if (ienumClientType == 8 && m_stRestriction.m_bRestrictionJAVASDK)
			{
				bdostrError.setStringValue("You do not have permission to use Java Software Development Kit (SDK)");
				iConnected = 30045;
			}
        }
		
		onSendStatusMessage(bdostrError.getStringValue(), iConnected == 0);
		
		return iConnected;
	}
	
    public int editCommentIDEInner(long llChangeSetID, String strComment, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		forKnowingSocketIsValid();
		clearCancelRequest();
		
		assert(bdobCanceled != null && bdostrError != null);
		
		onSendStatusMessage("Saving comment...", true);
		
		int ulCode = super.setComment(llChangeSetID, strComment, bdobCanceled, bdostrError);
		
		if (ulCode != 0)
		{
			onSendStatusMessage(bdostrError.getStringValue(), false);
		}
		else
		{
			onSendStatusMessage("Completed", true);
		}
		
		return ulCode;
	}
	
    public int loginHostedIdeInner(String strUserName, String strPassword, String strRepository,
            BaseDataObject bdobMustChangePassword, BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
            BaseDataObject bdoiTotalSize, BaseDataObject bdoiUsedSize, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Logging in...", true);

		// Both file-type lists are cleared first, so afterwards they hold only what the login call
		// filled in.
		m_aryMergeableFileTypes.clear();
		m_aryExcludedFileTypes.clear();

        int iLogined = super.lowLevelLoginHosted(strUserName, strPassword, strRepository, 
						m_aryMergeableFileTypes, m_aryExcludedFileTypes, bdobMustChangePassword,
						bdosHowManyDaysLaterWillPasswordExpire, bdoiTotalSize, bdoiUsedSize, bdobCanceled, bdostrError);
        // The user name and repository alias are recorded only on success. A failed login keeps
        // the earlier values.
        if (iLogined == 0)
		{
			m_strDatabaseAlies = strRepository;
			m_strUserName = strUserName;
		}
		
		onSendStatusMessage(bdostrError.getStringValue(), iLogined == 0); 
		return iLogined;
	}

    public int getLoginInfosIdeInner(SVLoginInfoArray aryLoginInfo, BaseDataObject bdobCanceled,
            BaseDataObject bdostrError)
	{			
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Getting login info...", true);

        int iGetLoginInfos = super.getLoginInfos(aryLoginInfo, bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iGetLoginInfos == 0);
		return iGetLoginInfos;
	}
	
    public int setRepositoryIdeInner(String strRepositoryName, BaseDataObject bdobCanceled, BaseDataObject bdostrError)
	{			
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
    	
		onSendStatusMessage("Selecting repository...", true);
		
		// The lists are cleared so they hold only the types returned for the newly selected
		// repository.
		m_aryMergeableFileTypes.clear();
		m_aryExcludedFileTypes.clear();

        int iSet = super.setRepository(strRepositoryName, true, m_aryMergeableFileTypes, m_aryExcludedFileTypes,
        		bdobCanceled, bdostrError);
		onSendStatusMessage(bdostrError.getStringValue(), iSet == 0);
		return iSet;
	}	
	
	@Override
    public void setTransportationOption(boolean bCompression, boolean bDeltaTransfer)
	{
		// Compression is always forced on. The assert flags callers that pass false when
		// assertions are enabled.
		assert(bCompression);
		bCompression = true;

		// Delta transfer is turned off only when ENUM_PRODUCTNAME is 0 and the stored restriction
		// forbids it. Otherwise the caller's value passes through unchanged.
		if (ProductInfo.edition == 0)
		{
			if (m_stRestriction.m_bRestrictionDeltaFileTransfer)
			{
				assert(!bDeltaTransfer);
				bDeltaTransfer = false;
			}
		}

		super.setTransportationOption(bCompression, bDeltaTransfer);
	}

	@Override
    public void setConnectionType(int ienumConnectionType)
	{
		// Connection type is forced to 0 only when ENUM_PRODUCTNAME is 0 and the stored
		// restriction forbids multi-thread transfer. Otherwise the caller's value passes through.
		if (ProductInfo.edition == 0)
		{
			// Force connection type 0 when multi-thread file transfer is restricted
			if (m_stRestriction.m_bRestrictionMultiThreadFileTransfer) 
			{
				assert(ienumConnectionType == 0);
				ienumConnectionType = 0;
			}
		}
        
        super.setConnectionType(ienumConnectionType);
	}
	
	/**
	 * Each wrapper calls this first with true at the start of an operation. It calls it again with
	 * the outcome text, where bSuccessful is false on failure.
	 */
	protected abstract void onSendStatusMessage(String strMessage, boolean bSuccessful);
	
	/**
	 * bdobUserAction and bdobCanceled are output holders that the implementation sets from the
	 * user's choice.
	 */
	protected abstract void promptLeaveOrReplaceModifiedFile(BaseDataObject bdobUserAction,
            BaseDataObject bdobCanceled, boolean bShowDetails, String strFileFullName);
	
	protected abstract void promptCheckinOrUndoUnchangedFile(BaseDataObject bdobUserAction,
            BaseDataObject bdobCanceled, String strFileFullName);
	
	protected abstract void promptUndoCheckoutChangedFile(BaseDataObject bdobUserAction,
            BaseDataObject bdobCanceled, String strFileFullName);
	
	protected abstract void onPercentDone(int iPercent);

    
}
