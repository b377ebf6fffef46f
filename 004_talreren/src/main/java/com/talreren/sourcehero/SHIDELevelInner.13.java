package com.talreren.sourcehero;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.OperateResultArray;
import com.talreren.sourcehero.common.SOperateResult;
import com.talreren.sourcehero.common.SVFileBranchedLinkArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SVChangeSetIDInfoArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.io.IOException;
import java.util.Calendar;

/**
 * IDE-facing wrappers over SHLowLevelInner. Each one checks the socket, clears any pending cancel
 * request and presets bdostrError to "Completed" before delegating. A low-level call that leaves
 * the message untouched is therefore reported as "Completed". All return 0 on success and a
 * non-zero code otherwise.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner
{
	private int m_iHaveFinishedPercent;
	private int m_iPercentEnd;
	private int m_iPercentStart;
	private String m_strUserName;
	private SVRestriction m_stRestriction;

	/**
	 * Pins lFileID at lVersionNumber and returns the pinned name through bdostrPinnedFileFullName.
	 * The times, size and status filled in by pinItem are read into locals and then dropped.
	 */
	public int pinFileIdeInner(String strFileFullNameToPin, 
								long lFileID, 
								long lVersionNumber, 
								BaseDataObject/*[String]*/    bdostrPinnedFileFullName, 
								BaseDataObject/*[Boolean]*/   bdobCanceled, 
								BaseDataObject/*[String]*/    bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Pinning " + strFileFullNameToPin + "...", true);

		Calendar timeModification = Calendar.getInstance();
		Calendar timeCheckin = Calendar.getInstance();
		BaseDataObject bdolFileSize = new BaseDataObject();
		BaseDataObject bdonumItemStatus = new BaseDataObject();

		int iPinOK = super.pinItem(strFileFullNameToPin,
			lFileID,
			true,
			lVersionNumber,
			bdostrPinnedFileFullName, 
			timeModification, 
			timeCheckin, 
			bdolFileSize, 
			bdonumItemStatus,
			bdobCanceled, 
			bdostrError);
		
		// The status text is whatever pinItem left in bdostrError. It is flagged as success only
		// when the result is 0.
		this.onSendStatusMessage(bdostrError.getStringValue(), iPinOK == 0);
		return iPinOK;
	}

	/**
	 * Unpins lFileID and returns only the unpinned name. The version, times, size, status,
	 * checkout users and share links from unpinItem are collected into locals and discarded.
	 */
	public int unpinFileIdeInner(String strFileFullNameToUnpin,
								 long lFileID, 
								 BaseDataObject/*[String]*/    bdostrUnpinnedFileFullName, 
								 BaseDataObject/*[Boolean]*/   bdobCanceled, 
								 BaseDataObject/*[String]*/    bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Unpinning " + strFileFullNameToUnpin + "...", true);

		BaseDataObject bdolVersionNumber = new BaseDataObject();
		Calendar timeModification = Calendar.getInstance();
		Calendar timeCheckin = Calendar.getInstance();
		BaseDataObject bdolUnpinnedFileSize = new BaseDataObject();
		BaseDataObject bdoenumFileStatus = new BaseDataObject();
		BaseDataObject bdostrCheckoutUsers = new BaseDataObject();
		StringArray aryShareLinks = new StringArray();

		int iUnpinOK = super.unpinItem(strFileFullNameToUnpin, 
			lFileID, 
			true,
			bdolVersionNumber, 
			bdostrUnpinnedFileFullName, 
			timeModification, 
			timeCheckin, 
			bdolUnpinnedFileSize, 
			bdoenumFileStatus, 
			bdostrCheckoutUsers, aryShareLinks, 
			bdobCanceled, 
			bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), iUnpinOK == 0);
		return iUnpinOK;
	}

	/**
	 * Diffs a local file against a server version with the configured diff/merge tool.
	 */
	public int showDifferenceFileLocalAndRemoteIdeInner(String strLocalItemName,
														String strItemFullNameOnServer,
														long lItemID, 
														long lVersionNumberOnServer,
														SDiffMergeParameters stDiffMergeParameters,
														int/*enumSVLocalEOL*/ enumEOL,
														BaseDataObject/*[Boolean]*/   bdobCompareBinaryFile,
														BaseDataObject/*[Boolean]*/   bdobBinaryIdentical, 
														BaseDataObject/*[Boolean]*/   bdobCanceled, 
														BaseDataObject/*[String]*/    bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");


		BaseDataObject bdostrToolPath = new BaseDataObject();

		try
		{
			if (!this.isDiffMergeToolExist(stDiffMergeParameters.m_strDiffMergeTool, bdostrToolPath))
			{
				// When the tool is not found, the diff is not attempted and 30004 is returned.
				this.onSendStatusMessage("Diff tool " + bdostrToolPath.getStringValue() + " not found", false);
				return 30004;
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		int iDiffLocalAndRemoteFile = this.diffLocalAndRemoteFile(strLocalItemName, 
																  strItemFullNameOnServer, 
																  lItemID, 
																  lVersionNumberOnServer, 
																  enumEOL, 
																  0, 
																  stDiffMergeParameters, 
																  bdobCompareBinaryFile, 
																  bdobBinaryIdentical, 
																  bdobCanceled, 
																  bdostrError);
		
		return iDiffLocalAndRemoteFile;
	}

	/**
	 * Fetches the server's checksum and times for one file and compares the local file by
	 * enumCompareFileBy. bdobIsFileSame is false whenever the comparison could not be made.
	 */
	public int isFileSameAsOnServerIdeInner(String strFileLocal,
											String strFileOnServer, 
											long lFileID, 
											BaseDataObject/*[Boolean]*/   bdobIsFileSame, 
											int/*enumSVLocalEOL*/ enumEOL, 
											int/*enumSVSetLocalFileTime*/ enumCompareFileBy, 
											int/*enumSVSetLocalFileTime*/ enumSetLocalFileTime, 
											 BaseDataObject/*[Boolean]*/  bdobCanceled, 
											BaseDataObject/*[String]*/    bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobIsFileSame && null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting " + strFileOnServer + " general info ...", true);

		SSVGetFileCommonInfo stGetFileCommonInfo;
		SVGetFileCommonInfoArray aryGetFileCommonInfo = new SVGetFileCommonInfoArray();

		stGetFileCommonInfo = new SSVGetFileCommonInfo();

  		// The lookup is by file ID; the full name travels with the request as well.
  		stGetFileCommonInfo.m_bByFileID = true;
		stGetFileCommonInfo.m_lFileID   = lFileID;
		stGetFileCommonInfo.m_strFileFullName = strFileOnServer;

		aryGetFileCommonInfo.add(stGetFileCommonInfo);

		int iErr = super.getFilesCommonInfo(aryGetFileCommonInfo, bdobCanceled, bdostrError);

		// A cancel can return 0 here while bdobIsFileSame is still forced to false. Callers must
		// check bdobCanceled, not only the return code.
		if (0 != iErr || bdobCanceled.getBooleanValue())
		{
			this.onSendStatusMessage(bdostrError.getStringValue(), false);

			bdobIsFileSame.setBooleanValue(false);
			return iErr;
		}


		// Exactly one request was added, so index 0 is its result.
		stGetFileCommonInfo = aryGetFileCommonInfo.get(0);

		if (0 == stGetFileCommonInfo.m_iResult)
		{
			boolean bIsFileSame = this.isLocalFileSameToServer(strFileLocal, 
															   enumCompareFileBy, 
															   stGetFileCommonInfo.m_strFileMD5Checksum,
															   stGetFileCommonInfo.m_timeModification, 
															   stGetFileCommonInfo.m_timeCheckin , 
															   enumSetLocalFileTime);

			bdobIsFileSame.setBooleanValue(bIsFileSame);
		}
		else
		{
			// A per-file failure, such as the file not being found, is reported only as a status
			// message. The method still returns 0, with bdobIsFileSame set to false.
			this.onSendStatusMessage(stGetFileCommonInfo.m_strDescription, false);
			bdobIsFileSame.setBooleanValue(false);
		}

		this.onSendStatusMessage("Completed", true);
		return 0;
	}

	/**
	 * Fetches a file's history filtered by users, action type, comment text and the
	 * dateFrom/dateTo range. It also reports whether the file is pinned.
	 */
	public int getFileHistoryIdeInner(String strFileFullName,
									  long lFileID, 
								      StringArray aryUsers, 
								      int dwActionType, 
								      boolean bIncludeAnyComments, 
								      String strCommentSubString,
									  HistoryOrderByArray aryHistoryOrderBy, 
									  BaseDataObject/*[Boolean]*/   bdobPinned, 
									  HistoryArray aryFileHistoryInfo, 
									  BaseDataObject/*[Boolean]*/   bdobCanceled, 
									  BaseDataObject/*[String]*/    bdostrError,
									  Calendar dateFrom, Calendar dateTo)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileHistoryInfo);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting file history...", true);

		BaseDataObject bdoenumItemStatus = new BaseDataObject();

		// The number of history entries requested is capped by
		// m_stRestriction.m_iRestrictionGetHistoryCount.
		int iGetFileHistory = super.getFileHistory(strFileFullName, 
												   lFileID, 
												   true, 
												   aryUsers, 
												   dwActionType, 
												   bIncludeAnyComments,  
												   strCommentSubString, 
												   aryHistoryOrderBy, 
												   m_stRestriction.m_iRestrictionGetHistoryCount, 
												   bdoenumItemStatus, 
												   aryFileHistoryInfo, 
												   bdobCanceled, 
												   bdostrError, dateFrom, dateTo);

		// Pinned is true only when the item status returned is exactly 1; any other status gives
		// false.
		bdobPinned.setBooleanValue(1 == bdoenumItemStatus.getIntValue());

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileHistory);
		return iGetFileHistory;
	}

	/**
	 * Diffs two server-side items, each given by name, ID and version. It uses the same tool check
	 * and 30004 result as the local/remote diff.
	 */
	public int showDifferenceFileRemoteIdeInner(String strFirstItemFullName, 
												long lFirstItemID, 
												long lFirstItemVersionNumber, 
												String strSecondItemFullName, 
												long lSecondItemID, 
												long lSecondItemVersionNumber, 
												SDiffMergeParameters stDiffMergeParameters, 
												int/*enumSVLocalEOL*/ enumEOL, 
												BaseDataObject/*[Boolean]*/   bdobCompareBinaryFile, 
												BaseDataObject/*[Boolean]*/   bdobBinaryIdentical, 
												BaseDataObject/*[Boolean]*/   bdobCanceled, 
												BaseDataObject/*[String]*/    bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		BaseDataObject bdostrToolPath = new BaseDataObject();

		try
		{
			if (!this.isDiffMergeToolExist(stDiffMergeParameters.m_strDiffMergeTool, bdostrToolPath))
			{
				this.onSendStatusMessage("Diff tool " + bdostrToolPath.getStringValue() + " not found", false);
				return 30004;
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		int iDiffRemoteAndRemoteFile = diffRemoteAndRemoteFile(strFirstItemFullName, 
															   lFirstItemID, 
															   lFirstItemVersionNumber, 
															   strSecondItemFullName, 
															   lSecondItemID, 
															   lSecondItemVersionNumber,
															   stDiffMergeParameters, 
															   enumEOL, 0, 
															   bdobCompareBinaryFile, 
															   bdobBinaryIdentical, 
															   bdobCanceled, 
															   bdostrError);

		return iDiffRemoteAndRemoteFile;
	}

	/**
	 * Fills mergeability, remote version, latest modification time, remote size and comment for
	 * one file.
	 */
	public int getFileGeneralInfoIdeInner(String strFileFullName, 
										  long lFileID, 
										  BaseDataObject/*[Boolean]*/   bdobMergeable, 
										  BaseDataObject/*[Int64]*/	   bdolRemoteVersion, 
										  Calendar timeLatestModified, 
										  BaseDataObject/*[Int64]*/	   bdolRemoteSize, 
										  BaseDataObject/*[String]*/	  bdostrComment, 
										  BaseDataObject/*[Boolean]*/   bdobCanceled, 
										  BaseDataObject/*[String]*/	   bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobMergeable && null != bdolRemoteVersion && null != bdolRemoteSize && null != bdostrComment && null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting file general info...", true);

		int iGetFileGeneralInfo = super.getFileGeneralInfo(strFileFullName, 
														   lFileID, 
														   true, 
														   bdobMergeable, 
														   bdolRemoteVersion, 
														   timeLatestModified, 
														   bdolRemoteSize, 
														   bdostrComment, 
														   bdobCanceled, 
														   bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileGeneralInfo);
		return iGetFileGeneralInfo;
	}

	public int getFileCheckoutStatusIdeInner(String strFileFullName, 
											 long lFileID, 
											 SVFileCheckoutStatusArray aryCheckoutStatus, 
											 BaseDataObject/*[Boolean]*/   bdobCanceled, 
											 BaseDataObject/*[String]*/	  bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Getting file checkout status...", true);

		int iGetFileCheckoutStatus = super.getFileCheckoutStatus(strFileFullName, 
																 lFileID, 
																 true, 
																 aryCheckoutStatus, 
																 bdobCanceled, 
																 bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileCheckoutStatus);
		return iGetFileCheckoutStatus;
	}

	public int getFileBranchedLinksIdeInner(String strFileFullName, 
											long lFileID, 
											SVFileBranchedLinkArray aryFileBranchLink, 
											BaseDataObject/*[Boolean]*/ bdobCanceled, 
											BaseDataObject/*[String]*/  bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileBranchLink);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting " + strFileFullName + " branches links...", true);

		int iGetFileBranchedLinks = super.getFileBranchedLinks(strFileFullName, 
															   lFileID, 
															   true, 
															   aryFileBranchLink, 
															   bdobCanceled, 
															   bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileBranchedLinks);
		return iGetFileBranchedLinks;
	}

	/**
	 * Renames a server file unless the new name is one of the client's reserved names.
	 */
	public int renameFileIdeInner(String strFileFullNameToRename, 
								  long lFileID, 
								  String strNewFileName, 
								  BaseDataObject/*[Int64]*/ bdolVersionNumber, 
								  BaseDataObject/*[Boolean]*/ bdobCanceled, 
								  BaseDataObject/*[String]*/ bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");
		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Renaming " + strFileFullNameToRename + " to " + strNewFileName + "...", true);

		// The check ignores case, so "mssccprj.scc" or "VSSVER.SCC" is refused too. A refused name
		// never reaches renameItem, and 30017 is returned instead.
		if (0 != strNewFileName.compareToIgnoreCase("MSSCCPRJ.SCC") && 0 != strNewFileName.compareToIgnoreCase("vssver.scc"))
		{
			StringArray aryShare = new StringArray();

			int iRenameOK = super.renameItem(strFileFullNameToRename, 
				lFileID, 
				true, 
				strNewFileName, 
				bdolVersionNumber, 
				aryShare, 
				 bdobCanceled, 
				 bdostrError);

			this.onSendStatusMessage(bdostrError.getStringValue(), iRenameOK == 0);
			return iRenameOK;
		}
		else
		{
			// Configuration and cache files of the client may not be renamed into the repository
			if (0 == strNewFileName.compareToIgnoreCase("MSSCCPRJ.SCC"))
			{
				// The wording depends on ProductInfo.edition: 0 selects the Hosted text, any
				// other value the Standalone text.
				if (0 == ProductInfo.edition)
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Hosted configuration file and can not be added");
				}
				else
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Standalone configuration file and can not be added");
				}
			}
			else
			{
				if (0 == ProductInfo.edition)
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Hosted local cache file and can not be added");				
				}
				else
				{
					bdostrError.setStringValue("The " + strNewFileName + " is a Talreren SourceAnywhere Standalone local cache file and can not be added");				
				}
			}

			this.onSendStatusMessage(bdostrError.getStringValue(), false);
			return 30017;
		}
	}

	public int isProjectExistsOnServerIdeInner(String strProjectFullName, 
											   long lProjectID, 
											   BaseDataObject/*[Boolean]*/ bdobExistOnServer, 
											   BaseDataObject/*[Boolean]*/ bdobCanceled, 
											   BaseDataObject/*[String]*/  bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Get " + strProjectFullName + " Status ... ", true);

		int iGetStatus = super.isProjectExistsOnServer(strProjectFullName, lProjectID, true, bdobExistOnServer, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetStatus);
		return iGetStatus;

	}

	/**
	 * Queries status for many files in one request. aryFileOnServer and aryFilesID are parallel:
	 * aryFilesID must hold at least as many entries, matched by index. The three output arrays are
	 * appended to, not cleared, one entry per input file in input order.
	 */
	public int getFilesStatusIdeInner(StringArray aryFileOnServer, 
									  LongArray aryFilesID, 
									  IntegerArray aryFileStatus, 
									  BooleanArray aryFileExist, 
									  BooleanArray aryIsFileCheckoutByMe, 
									  BaseDataObject/*[Boolean]*/ bdobCanceled, 
									  BaseDataObject/*[String]*/ bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryFileStatus && null != aryFileExist  && null != bdobCanceled && null != bdostrError && null != aryIsFileCheckoutByMe);

		int iGetFileStatus;
		int j;
		SSVGetFileCommonInfo stGetFileCommonInfo;
		SVGetFileCommonInfoArray aryGetFileCommonInfo = new SVGetFileCommonInfoArray();

		for (int i = 0; i < aryFileOnServer.size(); i++)
		{
			stGetFileCommonInfo = new SSVGetFileCommonInfo();

			stGetFileCommonInfo.m_lVersionNumber = 0;
			stGetFileCommonInfo.m_strFileFullName = aryFileOnServer.get(i);
			stGetFileCommonInfo.m_bByFileID = true;
			stGetFileCommonInfo.m_lFileID   = aryFilesID.get(i);

			aryGetFileCommonInfo.add(stGetFileCommonInfo);
		}

		// The status message is sent before the result is checked, so a failure is reported here
		// as well.
		this.onSendStatusMessage("Getting files status ... ", true);

		iGetFileStatus = super.getFilesCommonInfo(aryGetFileCommonInfo, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetFileStatus);

		// On an overall error nothing is appended to the output arrays.
		if (0 != iGetFileStatus)
		{
			return iGetFileStatus;
		}

		for (j = 0; j < aryGetFileCommonInfo.size(); j++)
		{
			stGetFileCommonInfo = aryGetFileCommonInfo.get(j);

			// A file that could not be resolved gets exists false, status 0 and not checked out by
			// me. This keeps the output arrays aligned with the input.
			if (0 == stGetFileCommonInfo.m_iResult)
			{
				aryFileExist.add(true);
				aryFileStatus.add(stGetFileCommonInfo.m_enumItemStatus);
				// The file's checkout users are matched against m_strUserName.
				aryIsFileCheckoutByMe.add(this.isFileCheckoutByMe(stGetFileCommonInfo.m_strCheckoutUsers, m_strUserName));
			}
			else
			{
				aryFileExist.add(false);
				aryFileStatus.add(0);
				aryIsFileCheckoutByMe.add(false);
			}

		}

		return iGetFileStatus;
	}

	public int getAllUsersIdeInner(StringArray aryAllUsers, 
								   BaseDataObject/*[Boolean]*/ bdobCanceled, 
								   BaseDataObject/*[String]*/ bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != aryAllUsers);
		assert(null != bdobCanceled);
		assert(null != bdostrError);

		this.onSendStatusMessage("Getting all users...", true);

		int iGetAllUsers = super.getAllUsers(aryAllUsers, bdobCanceled, bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetAllUsers);
		return iGetAllUsers;
	}

	public int getChangeSetIDInfosIdeInner(long lItemID, 
										   long lChangeSetID, 
										   SVChangeSetIDInfoArray aryChangeSetID, 
										   BaseDataObject/*[Boolean]*/ bdobCanceled, 
										   BaseDataObject/*[String]*/ bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Getting change set information...", true);

		int iGetChangeSetIDInfos = super.getChangeSetIDInfos(lItemID, 
															 lChangeSetID, 
															 aryChangeSetID, 
															 bdobCanceled, 
															 bdostrError);

		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iGetChangeSetIDInfos);
		return iGetChangeSetIDInfos;
	}

	// Maps the operation's own percentage into the range [m_iPercentStart, m_iPercentEnd]
	@Override
	public final void onOperatePercentDone(int iPercent)
	{
		// iPercent must be within 0..100. Start and end must differ, or the range is empty.
		assert (iPercent >= 0 && iPercent <= 100);
		assert (m_iPercentStart != m_iPercentEnd);

		// Multiplying before dividing keeps precision under integer division. Example: start 20,
		// end 60, iPercent 50 gives 20 + 50*40/100 = 40; iPercent 33 gives 20 + 1320/100 = 33,
		// truncated.
		m_iHaveFinishedPercent = m_iPercentStart + iPercent * (m_iPercentEnd - m_iPercentStart) / 100;
		this.onPercentDone(m_iHaveFinishedPercent);
	}

	
	public int changePasswordIdeInner(String strNewPassword, 
								 BaseDataObject/*[Boolean]*/ bdobCanceled, 
								 BaseDataObject/*[String]*/ bdostrError) 
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		assert(null != bdobCanceled && null != bdostrError);

		this.onSendStatusMessage("Changing password...", true);

		int iChangePassword = super.setPassword(strNewPassword, bdobCanceled, bdostrError);
		this.onSendStatusMessage(bdostrError.getStringValue(), 0 == iChangePassword);

		return iChangePassword;
	}

	
	/**
	 * Forwards each operation result as its own status message, in array order, with its own
	 * success flag.
	 */
	@Override
	public final void onOperateResultSend(OperateResultArray aryOperateResult)
	{
		SOperateResult stResult;

		for (int i = 0; i < aryOperateResult.size(); i++)
		{
			stResult= aryOperateResult.get(i);
			this.onSendStatusMessage(stResult.m_strOperateDescription, stResult.m_bSuccessful);
		}
	}

	/**
	 * Shares strProjectShareFrom into strProjectShareTo under strProjectNewName. It can optionally
	 * branch after sharing and recurse into subprojects.
	 */
	public int shareProjectToIdeInner(String strProjectNewName, 
									  String strProjectShareTo, 
									  long lProjectIDShareTo, 
									  String strProjectShareFrom, 
									  long lProjectIDShareFrom,
									  boolean bBranchAfterShare,
									  boolean bRecursive,
									  String strComment,
									  BaseDataObject/*[Boolean]*/ bdobCanceled,
									  BaseDataObject/*[String]*/ bdostrError)
	{
		super.forKnowingSocketIsValid();
		super.clearCancelRequest();
		bdostrError.setStringValue("Completed");

		this.onSendStatusMessage("Sharing " + strProjectShareFrom + "...", true);

		int iShare = this.shareProjectToInner(strProjectNewName, 
											  strProjectShareTo, 
											  lProjectIDShareTo, 
											  strProjectShareFrom, 
											  lProjectIDShareFrom, 
											  bBranchAfterShare, 
											  bRecursive, 
											  strComment, 
											  bdobCanceled, 
											  bdostrError);

		this.onSendStatusMessage("Completed", true);
		return iShare;
	}
}
