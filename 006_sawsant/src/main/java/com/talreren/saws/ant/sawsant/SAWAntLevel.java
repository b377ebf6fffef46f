/*
 * Wraps a single ShSDK instance so build tasks can run source-control operations through flat
 * parameter lists. The constructor creates the SDK object, and every public method forwards its
 * arguments to one SDK call and returns that call's int code unchanged. ConnectToServer is the
 * only method that makes two calls in order, and it returns early on the first non-zero code.
 * Results come back to the caller through the BaseDataObject, HistoryArray and
 * ItemOperateResultArray holders, which are handed to the SDK for it to fill. The final two
 * helpers change SDK settings and return nothing.
 */
package com.talreren.saws.ant.sawsant;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.ShSDK;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import java.util.Calendar;

public class SAWAntLevel {
	
	/**
	 * The one SDK object that every method delegates to. It is created in the constructor, so it
	 * is never null after construction. All calls made through the same SAWAntLevel go to this
	 * instance and share whatever state it keeps between them.
	 */
	ShSDK m_sawsSDK = null;
	public SAWAntLevel() {
		m_sawsSDK = new ShSDK();
	}
	/**
	 * Two steps on the same SDK object: connectToServer receives the server, port, encryption,
	 * trial, hosting and proxy values, and login receives the user name, password, repository and
	 * key file path. The same bdobCanceled and bdostrError holders go to both calls, so the caller
	 * reads them from whichever call ran last.
	 */
	public int ConnectToServer(String strServer, int iPort,
            String strUserName, String strPassword,
            String strRepository,
            StringArray strAryCAFileFullPath,		
			BaseDataObject bdoienumEncryptType,
			BaseDataObject bdobTrail,
			BaseDataObject bdoiLeftTrailDays,
			BaseDataObject bdoBRealServer,
			BaseDataObject bdostrDBServerName,
			BaseDataObject bdostrDBName,	
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError, boolean bHosting, String strCompanyName,int EnumProxyType,String strProxyServer,
            int iProxyPort, boolean bProxyNeedAuthentication,String strProxyUserName, String strProxyPassword,String strBlowfishKeyFileFullPath,
            BaseDataObject bdobMustChangePassword, BaseDataObject bdoiHowManyDaysLaterWillPasswordExpire) {
		int iError = 0;
		iError = m_sawsSDK.connectToServer(
				strServer, 
				iPort, 
				bdoienumEncryptType, 
				bdobTrail, 
				bdoiLeftTrailDays, 
				bdoBRealServer, 
				bdostrDBServerName, 
				bdostrDBName, 
				bdobCanceled, 
				bdostrError,
				bHosting,
				strCompanyName,
				EnumProxyType,
				strProxyServer,
				iProxyPort,
				bProxyNeedAuthentication,
				strProxyUserName,
                strProxyPassword);
		// A failed connect returns its own code and skips login. For example, if connect returns
		// 5, the method returns 5 and no login is attempted.
		if (iError != 0)
			return iError;
	
		// Reached only when connect returned 0, so a 0 result from the whole method means both
		// steps succeeded.
		iError = m_sawsSDK.login(
				strUserName, 
				strPassword, 
				strRepository, 
				strBlowfishKeyFileFullPath, 
				bdobMustChangePassword, 
				bdoiHowManyDaysLaterWillPasswordExpire, 
				bdobCanceled, 
				bdostrError);
		return iError;		
    }
	
	// input param
	public int AddFiles(
                StringArray aryServerFileFullName,
                StringArray aryLocalFileFullName,
                boolean bUseReadOnly,
                String strComment,
                IntegerArray aryEnumFileType,
				int enumCompareFileBy,
				int enumSetLocalFileTime,
				boolean bRemoveLocalCopy, 
                // input output param
                ItemOperateResultArray aryOperatorResult,
                // output param
                BaseDataObject bdobCanceled,
                BaseDataObject bdostrError) {
    	int iError = 0;
    	// The arguments are not in this method's own order: aryEnumFileType moves ahead of
    	// bUseReadOnly, and aryOperatorResult moves to the end. Any change to either signature has
    	// to keep each argument in the slot addFiles expects.
    	iError = m_sawsSDK.addFiles(
    			aryServerFileFullName, 
    			aryLocalFileFullName, 
    			aryEnumFileType, 
    			bUseReadOnly, 
    			strComment, 
    			enumCompareFileBy, 
    			enumSetLocalFileTime, 
    			bRemoveLocalCopy, 
    			bdobCanceled, 
    			bdostrError, 
    			aryOperatorResult);
    	return iError;
    }
	
	// input param
	public int AddFolder(
                String strProjectFullName,
                String strLocalFolderToAdd,
                boolean bRecursive,
                String strComment,
                boolean bUseReadOnly,
                int enumFileType,
				int enumCompareFileBy,
				int enumSetLocalFileTime,
				boolean bRemoveLocalCopy, 
                // input output param
                ItemOperateResultArray aryOperatorResult,
                // output param
                BaseDataObject bdobCanceled,
                BaseDataObject bdostrError) {
    	int iError = 0;
    	// The same order as this method's parameters, except that aryOperatorResult moves from
    	// before the two output holders to after them.
    	iError = m_sawsSDK.addFolder(
    			strProjectFullName, 
    			strLocalFolderToAdd, 
    			bRecursive, 
    			strComment, 
    			bUseReadOnly, 
    			enumFileType, 
    			enumCompareFileBy, 
    			enumSetLocalFileTime, 
    			bRemoveLocalCopy, 
    			bdobCanceled, 
    			bdostrError, 
    			aryOperatorResult);
    	return iError;
    }
	
	// input param
	public int CheckInFiles(StringArray aryFilesFullNameToCheckIn,
            StringArray aryLocalFile,
            boolean bKeepCheckout,
            boolean bRemoveLocalCopy,
			int enumEOL,
			int enumSetLocalFileTime,
			int enumCheckinUnchangedFileHandling,
            String strComment,
            boolean bUseReadOnly,
			int enumCompareFileBy,
			boolean bForceCheckin,
			SDiffMergeParameters stDiffMergeParameters,
			// input output param
            ItemOperateResultArray aryOperatorResult,
            // output param
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError) {
    	int iError = 0;
    	// The argument order differs from this method's parameter list. enumCompareFileBy, enumEOL
    	// and enumSetLocalFileTime move ahead of the comment, and stDiffMergeParameters moves
    	// before bForceCheckin. Because several of these are plain ints, a swapped pair would
    	// still compile, so check positions by name when editing.
    	iError = m_sawsSDK.checkInFiles(aryFilesFullNameToCheckIn, 
    			aryLocalFile, 
    			bKeepCheckout, 
    			bRemoveLocalCopy, 
    			enumCompareFileBy, 
    			enumEOL, 
    			bUseReadOnly, 
    			enumSetLocalFileTime, 
    			enumCheckinUnchangedFileHandling, 
    			strComment, 
    			stDiffMergeParameters, 
    			bForceCheckin, 
    			bdobCanceled, 
    			bdostrError, 
    			aryOperatorResult);
    	return iError;
    }

	public int CheckInFolder(String strProjectToCheckIn, String strLocalDir,
			boolean bRecursive, boolean bKeepCheckout, boolean bRemoveLocalCopy, 
			int enumCompareFileBy, int enumEOL, boolean bUseReadOnly,
			int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling,
			String strComment, SDiffMergeParameters stDiffMergeParameters, boolean bForceCheckin,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// The folder operation maps to the SDK's project call. Every argument is passed in exactly
		// the order it is declared here.
		iError = m_sawsSDK.checkInProject(strProjectToCheckIn, strLocalDir,
				bRecursive, bKeepCheckout, bRemoveLocalCopy, enumCompareFileBy,
				enumEOL, bUseReadOnly, enumSetLocalFileTime,
				enumCheckinUnchangedFileHandling, strComment,
				stDiffMergeParameters, bForceCheckin, bdobCanceled, bdostrError,
				aryOperatorResult);

		return iError;
	}
	
	// input param
	public int CheckoutFiles(StringArray aryFilesFullNameToCheckout,
            StringArray aryLocalFileFullName,
            boolean bExclusivelyCheckout,
            String strComment,
            boolean bDoNotGetLocalCopy,
			int enumModifiedFileHandling,
			int enumEOL,
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			// input output param
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError,
            ItemOperateResultArray aryOperatorResult		) {
		int iError = 0;
		// A one-to-one pass in declaration order. bDoNotGetLocalCopy and the int options are
		// forwarded untouched.
		iError = m_sawsSDK.checkoutFiles(aryFilesFullNameToCheckout,
				aryLocalFileFullName, bExclusivelyCheckout, strComment,
				bDoNotGetLocalCopy, enumModifiedFileHandling, enumEOL,
				enumCompareFileBy, enumSetLocalFileTime, bdobCanceled,
				bdostrError, aryOperatorResult);
		return iError;
	}

	
	public int CheckoutFolder(String strProjectFullNameToCheckout, String strLocalDir, String strComment,
			boolean bExclusivelyCheckout, boolean bDoNotGetLocalCopy, boolean bRecursive, 
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// Checkout of a folder maps to checkoutProject, with arguments in the same order as this
		// method's parameters.
		iError = m_sawsSDK.checkoutProject(strProjectFullNameToCheckout,
				strLocalDir, strComment, bExclusivelyCheckout, bDoNotGetLocalCopy, bRecursive,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy,
				enumSetLocalFileTime, bdobCanceled, bdostrError,
				aryOperatorResult);
		return iError;
	}

	// input param
	public int GetFileHistory(
		String strRemoteFileFullName,
		StringArray aryUsers,
		int dwActionType,
		boolean bIncludeAnyComments,
		String strCommentSubString,
		HistoryOrderByArray aryHistoryOrderBy,
		BaseDataObject bdobPinned,
		// input output param
		HistoryArray aryFileHistoryInfo,
		// output param
		BaseDataObject bdobCanceled,
		BaseDataObject bdostrError,
		Calendar dateFrom,
		Calendar dateTo){
		int iError = 0;
		// All filters, the order-by array and the Calendar date range pass through unchanged.
		// aryFileHistoryInfo is the holder the SDK fills with the matching entries.
		iError = m_sawsSDK.getFileHistory(
				strRemoteFileFullName, 
				aryUsers, 
				dwActionType, 
				bIncludeAnyComments, 
				strCommentSubString, 
				aryHistoryOrderBy, 
				bdobPinned, 
				aryFileHistoryInfo, 
				bdobCanceled, 
				bdostrError,
				dateFrom,
				dateTo);
		return iError;
	}
	public int GetFolderHistoryByItem(
            String strProjectFullName,
            boolean bRecursive,
            StringArray aryUser,
            StringArray aryFileExtensions,
            StringArray aryFileSubStrings,
            int iActionType,
            boolean bIncludeAnyComments,
            String strCommentSubString,
            // input for get file result
            HistoryOrderByArray aryFilterHistorySortOrderBy,
            // input output param
            HistoryArray aryProjectHistoryInfo,
            // output param
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError,
            Calendar dateFrom,
            Calendar dateTo
            ){
		int iError = 0;
		// The folder history query maps to getProjectHistoryByItem. Unlike the file variant, it
		// takes extension and substring lists and a recursion flag, all forwarded in declaration
		// order.
		iError = m_sawsSDK.getProjectHistoryByItem(
				strProjectFullName, 
				bRecursive, 
				aryUser, 
				aryFileExtensions, 
				aryFileSubStrings, 
				iActionType, 
				bIncludeAnyComments, 
				strCommentSubString, 
				aryFilterHistorySortOrderBy, 
				aryProjectHistoryInfo, 
				bdobCanceled, 
				bdostrError,
				dateFrom,
				dateTo);
		return iError;
	}
	
	public int GetFolderHistoryByChangeSet(
	        String strProjectFullName,
	        // input output param
	        HistoryArray aryProjectHistoryInfo,
	        // output param
	        BaseDataObject bdobCanceled,
	        BaseDataObject bdostrError,
	        Calendar dateFrom,
	        Calendar dateTo
	){
		int iError = 0;
		// This variant passes only the project name, the result holder, the two output holders and
		// the date range. No user, action, extension or comment filters reach
		// getProjectHistoryByVersion.
		iError = m_sawsSDK.getProjectHistoryByVersion(strProjectFullName, aryProjectHistoryInfo, bdobCanceled, bdostrError, dateFrom, dateTo);
		return iError;
	}
	
	public int GetLatestFiles(
                StringArray aryFileToGet,
                StringArray aryLocalFile,
                boolean bMakeWritable,
                int enumModifiedFileHandling,
				int enumEOL,
				int enumCompareFileBy,
				int enumSetLocalFileTime,
				SDiffMergeParameters stDiffMergeParameters,
				// input output param
                BaseDataObject bdobCanceled,
                BaseDataObject bdostrError,
                ItemOperateResultArray aryOperatorResult		) {
		int iError = 0;
		// The arguments are forwarded in declaration order, with stDiffMergeParameters placed
		// before the output holders.
		iError = m_sawsSDK.getLatestFiles(
				aryFileToGet, 
				aryLocalFile, 
				bMakeWritable, 
				enumModifiedFileHandling, 
				enumEOL, 
				enumCompareFileBy, 
				enumSetLocalFileTime, 
                stDiffMergeParameters,
                bdobCanceled, 
				bdostrError, 
				aryOperatorResult);
		return iError;
	}
	
	public int GetLatestFolder(
			String strProjectToGet,
			String strLocalFolder,
			boolean bRecursive,
			boolean bMakeWritable,
			int enumModifiedFileHandling,
			int enumEOL, 
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			// input output param
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// The folder form maps to getLatestProject, with the same option order as GetLatestFiles
		// plus bRecursive.
		iError = m_sawsSDK.getLatestProject(strProjectToGet, strLocalFolder, 
				bRecursive, bMakeWritable, enumModifiedFileHandling, enumEOL, 
				enumCompareFileBy, enumSetLocalFileTime, stDiffMergeParameters, 
                bdobCanceled, 
				bdostrError, 
				aryOperatorResult);
		return iError;
	}

	// input param
	public int GetOldVersionFile(String strFileFullNameToGet,
            long lVersionNumber,
            String strLocalFileFullName,
            boolean bMakeWritable,
            int enumModifiedFileHandling,
			int enumEOL,
			int enumCompareFileBy,
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			// input output param
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError		) {
		int iError = 0;
		// The version is chosen by a long number. There is no ItemOperateResultArray here, so the
		// caller gets only the int code and the two output holders.
		iError = m_sawsSDK.getOldVersionFileByVersion(strFileFullNameToGet,
				lVersionNumber, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy,
				enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError);
		return iError;
	}
	public int GetOldFileByLabel(String strFileFullNameToGet,
			 String strLabelName,
			 String strLocalFileFullName,
			 boolean bMakeWritable,
			 int enumModifiedFileHandling,
			 int enumEOL,
			 int enumCompareFileBy,
			 int enumSetLocalFileTime,
			 SDiffMergeParameters stDiffMergeParameters,
             BaseDataObject bdobCanceled,
             BaseDataObject bdostrError) {
		int iError = 0;
		// The same call shape as GetOldVersionFile, but selected by label name instead of version
		// number, through getOldVersionFileByLabel.
		iError = m_sawsSDK.getOldVersionFileByLabel(strFileFullNameToGet,
				strLabelName, strLocalFileFullName, bMakeWritable,
				enumModifiedFileHandling, enumEOL, enumCompareFileBy,
				enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError);
		return iError;
	}

	
	public int GetOldVersionFolder(
			String strProjectToGet, String strLocalDirectory,
			long lVersionNumber, boolean bRecursive, boolean bMakeWritable,
			int enumCompareFileBy, int enumEOL, int enumModifiedFileHandling,
			int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// The int options here come as compare, EOL, then modified-file handling, which is a
		// different order from the file variants. Callers switching between the two must reorder
		// their arguments, even though this method passes its own order straight through.
		iError = m_sawsSDK.getOldVersionProjectByVersion(strProjectToGet,
				strLocalDirectory, lVersionNumber, bRecursive, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling,
				enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError, aryOperatorResult);
		return iError;
	}

	public int GetFolderByLabel(
			 String strProjectFullName,
			 String strLocalDirectory,
			 String strLabelName,
			 boolean bRecursive,
			 boolean bMakeWritable,
			 int enumCompareFileBy,
			 int enumEOL,
			 int enumModifiedFileHandling,
			 int enumSetLocalFileTime,
			 SDiffMergeParameters stDiffMergeParameters,
			 BaseDataObject bdobCanceled,
			 BaseDataObject bdostrError,
			 ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// In this folder form the label name comes after the local directory, while
		// GetOldFileByLabel takes the label before the local path. Both forward their arguments in
		// their own declared order.
		iError = m_sawsSDK.getOldVersionProjectByLabel(strProjectFullName,
				strLocalDirectory, strLabelName, bRecursive, bMakeWritable,
				enumCompareFileBy, enumEOL, enumModifiedFileHandling,
				enumSetLocalFileTime, stDiffMergeParameters, bdobCanceled,
				bdostrError, aryOperatorResult);
		return iError;
	}

	// supports multiple files
	public int LabelFiles(StringArray aryLabeledFiles,
			long[] aryVersionNumber,
			String strLabelName,
			String strComment,
            // output param
            BaseDataObject bdobCanceled,
            BaseDataObject bdostrError,
            // input output param
            ItemOperateResultArray aryOperatorResult) {
		int iError = 0;
		// Both the file list and the plain long array of version numbers go to labelFiles
		// unchanged and in declared order. Per-item outcomes come back through aryOperatorResult.
		iError = m_sawsSDK.labelFiles(aryLabeledFiles, aryVersionNumber, strLabelName, strComment, bdobCanceled, bdostrError, aryOperatorResult);
		return iError;
	}

	// supports one folder and label
	public int LabelFolder(
			 String strLabeledProject,
			 long lVersionNumber,
			 String strLabelName,
			 String strComment,
			 BaseDataObject bdobCanceled,
			 BaseDataObject bdostrError) {
		int iError = 0;
		// Labels one project at one version number. There is no per-item result holder, so the int
		// code and bdostrError are the only outcome.
		iError = m_sawsSDK.labelProject(strLabeledProject, lVersionNumber, strLabelName,
				strComment, bdobCanceled, bdostrError);
		return iError;
	}

	public int NewFolder(String strParentProjectFullName,
			String strProjectToCreate,
			String strComment,
			BaseDataObject bdobCanceled,
			BaseDataObject bdostrError) {
		int iError = 0;
		// Creates a project under the given parent through createProject, passing the parent path
		// and the new name as separate strings.
		iError = m_sawsSDK.createProject(strParentProjectFullName, strProjectToCreate, strComment,
				bdobCanceled, bdostrError);
		return iError;
	}	
	
	// helper util functions
	public void SetLocalTempFolder(String strLocalTempFolderFullName) {
		// Unlike the operations above, this returns no error code to the caller. Only the path is
		// passed on to setTempDir.
		m_sawsSDK.setTempDir(strLocalTempFolderFullName);
	}
	
	public void SetCompression(boolean bCompression) {
		// The boolean is handed directly to setTransportationOption. No code is returned here
		// either.
		m_sawsSDK.setTransportationOption(bCompression);
	}

}
