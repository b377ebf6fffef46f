package com.talreren.sourcehero;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVAddFile;
import com.talreren.sourcehero.common.operate.SVAddFileArray;
import com.talreren.sourcehero.common.operate.SVRestriction;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
	private int m_iPercentStart ;
	private int m_iPercentEnd ;
	private SVRestriction m_stRestriction ;
	/**
	 * One file to add: its local and server names on input, and its result code, description and
	 * file ID on output.
	 */
	private class SOperateFile
	{
		String m_strFileOnServer ;
		String m_strLocalFile ;
		long m_lFileID ;
		long m_lVersionNumber ;
		long m_lVersionNumberCheckoutByMe ;
		long m_lFileLength ;
		int m_enumItemStatus ;
		byte[] m_strFileMD5Checksum = new byte[16] ;
		int m_iResult ;
		String m_strDescription ;
		String m_strCheckoutUsers ;
		Calendar m_dateServerFileModification ;
		Calendar m_dateServerFileCheckin ;
		boolean m_bMergeable ;

		SOperateFile()
		{
			m_iResult = 0 ;
			m_strDescription = "" ;
			m_strFileOnServer = "" ;
			m_strLocalFile = "" ;
			m_lFileID = 0 ;
			m_lVersionNumber = 0 ;
			m_strCheckoutUsers = "" ;
		}
	} ;

	private class OperateFileArray extends ArrayList<SOperateFile> implements Comparator<SOperateFile>
	{
		private static final long serialVersionUID = 6815246857774428410L;
		/**
		 * Null entries sort first. Otherwise entries are ordered by server path, ignoring case.
		 */
		public int compare( SOperateFile e1, SOperateFile e2 )
		{
			if (e1 == null)
				return -1 ;
			if (e2 == null)
				return 1 ;
			return e1.m_strFileOnServer.compareToIgnoreCase(e2.m_strFileOnServer) ;
		}
	};

	/**
	 * Adds local files and creates project paths under strParentProject. Each SOperateFile gets a
	 * result code and description. Nonzero returns are 30029 for too many files, 30030 for too
	 * large a total, or the server call's own code.
	 */
	private int addFilesInner( String strParentProject, 							// in
			long lParentProjectID,													// in
			OperateFileArray aryOpeFileToAdd,										// in, out
			StringArray aryProjectToCreateRelativePath,								// in
			boolean bUseReadOnly,													// in
			String strComment,														// in
			int enumCompareLocalFileBy,												// in
			int enumSetLocalFileTime,												// in
			boolean bRemoveLocalCopy,												// in
			LongArray aryCreatedProjectID,											// out
			BaseDataObject bdobCanceled,											// in
			BaseDataObject bdostrError,												// out
			ItemOperateResultArray aryItemOperatorResult )							// out
	{
		assert( aryOpeFileToAdd != null && bdobCanceled != null && bdostrError != null ) ;
		setPercentRange( 0, 100 ) ;
		// With nothing to add and no project to create, this reports "Completed" and returns
		// success.
		if (aryOpeFileToAdd.size() == 0 && aryProjectToCreateRelativePath.size() == 0)
		{
			bdostrError.setStringValue( "Completed" ) ;
			return 0 ;
		}
		StringArray aryLocalFileFullName = new StringArray() ;
		for( int i=0; i<aryOpeFileToAdd.size(); i++ )
			aryLocalFileFullName.add( aryOpeFileToAdd.get(i).m_strLocalFile ) ;
		// A limit of zero means no limit.
		if (m_stRestriction.m_iRestrictionAddFileCount != 0)
		{
			if (aryLocalFileFullName.size() > m_stRestriction.m_iRestrictionAddFileCount)
			{
				bdostrError.setStringValue( "The total number of files to add exceeds the maximum allowed number." ) ;
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return 30029 ;
			}
		}
		if (m_stRestriction.m_iRestrictionAddTotalFileSize != 0)
		{
			long lRestriction = m_stRestriction.m_iRestrictionAddTotalFileSize ;
			// The limit is in MB, and the multiplication is done in long. 3000 MB is 3,145,728,000
			// bytes, which is more than an int can hold.
			lRestriction = lRestriction * 1024 * 1024 ;
			if (countTotalFilesByteSize( aryLocalFileFullName ) > lRestriction)
			{
				// the allowed total size m_iRestrictionAddTotalFileSize is given in MB
				bdostrError.setStringValue( "The total size of files to add exceeds the maximum allowed size." ) ;
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return 30030 ;
			}
		}

		// The list is its own comparator, sorting by server path ignoring case. Every index below
		// refers to this sorted order, so the caller gets results back in sorted order, not in the
		// order it passed.
		Collections.sort( aryOpeFileToAdd, aryOpeFileToAdd ) ;
		int iAddIndex ;
		int iFileIndex ;
		// Progress runs in three phases: 0–10 for local checks, 10–90 for the server call, and
		// 90–100 to finish.
		setPercentRange( 0, 10 ) ;

		SVAddFileArray aryRealAddFiles = new SVAddFileArray() ;
		OperateFileArray aryOpeForCopyAddResult = new OperateFileArray() ;
		HashMap<Integer,Integer> mapForCopyToAll = new HashMap<Integer,Integer>() ;
		int nRealAddCount = 0 ;
		for( iFileIndex = 0; iFileIndex < aryOpeFileToAdd.size(); iFileIndex++ )
		{
			SOperateFile stOpeAddFile = aryOpeFileToAdd.get( iFileIndex ) ;
			// Local paths of 260 characters or more are refused with 30005. The entry stays in the
			// list with its code and is not sent.
			if( stOpeAddFile.m_strLocalFile.length() >= 260 )
			{
				// Each rejected entry still gets its full server name, so every result names the
				// item the same way.
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30005 ;
				stOpeAddFile.m_strDescription = "The name of the local file name " + stOpeAddFile.m_strLocalFile + " is too long" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// 查询文件是否存在
			BaseDataObject bdobLocalFileExist = new BaseDataObject() ;
			BaseDataObject bdobSameFolderExist = new BaseDataObject() ;
			getLocalFileExistStatus( stOpeAddFile.m_strLocalFile, bdobLocalFileExist, bdobSameFolderExist ) ;
			if( !bdobLocalFileExist.getBooleanValue() )
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30004 ;
				stOpeAddFile.m_strDescription = "Local File " + stOpeAddFile.m_strLocalFile + " not found" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			if (bdobSameFolderExist.getBooleanValue())
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30011 ;
				stOpeAddFile.m_strDescription = "A folder with the name " + stOpeAddFile.m_strLocalFile + " exists,can not to add file" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// Server Exclude
			if (isLocalFileExcluded( stOpeAddFile.m_strLocalFile ))
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30018 ;
				stOpeAddFile.m_strDescription = "The file type is excluded by server" ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// analyze file path
			BaseDataObject bdostrLocalParent = new BaseDataObject() ;
			BaseDataObject bdostrLocalFileName = new BaseDataObject() ;
			analyzeLocalPath( stOpeAddFile.m_strLocalFile, bdostrLocalParent, bdostrLocalFileName ) ;
			String strLocalFileName = bdostrLocalFileName.getStringValue() ;

			// check configuration file
			if (strLocalFileName.compareToIgnoreCase("MSSCCPRJ.SCC") == 0 || strLocalFileName.compareToIgnoreCase("vssver.scc") == 0)
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30017 ;
				if (strLocalFileName.compareToIgnoreCase("MSSCCPRJ.SCC")==0)
				{
					if (ProductInfo.edition == 0)
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Hosted configuration file and can not be added" ;
					else
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Standalone configuration file and can not be added" ;
				}
				else
				{
					if (ProductInfo.edition == 0)
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Hosted local cache file and can not be added" ;
					else
						stOpeAddFile.m_strDescription = "The file is a Talreren SourceAnywhere Standalone local cache file and can not be added" ;
				}

				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}
						
			// isFileNameValid writes the reason into bdostrError, which becomes this entry's
			// description.
			if (!CommUtil.isFileNameValid( strLocalFileName, bdostrError))
			{
				combineFileFullNameOnServer( strParentProject, stOpeAddFile ) ;
				stOpeAddFile.m_iResult = 30025 ;
				stOpeAddFile.m_strDescription = bdostrError.getStringValue() ;
				onSendStatusMessage( "Adding " + stOpeAddFile.m_strLocalFile + " ... : " + stOpeAddFile.m_strDescription, false ) ;
				aryOpeFileToAdd.set( iFileIndex, stOpeAddFile ) ;
				continue ;
			}

			// push file
			SSVAddFile stAddFile = new SSVAddFile() ;
			stAddFile.m_strFileRelativePathAndNameOnServer = stOpeAddFile.m_strFileOnServer ;
			stAddFile.m_strFileFullNameInLocal = stOpeAddFile.m_strLocalFile ;
			stAddFile.m_bMergable = stOpeAddFile.m_bMergeable ;
			aryRealAddFiles.add( stAddFile ) ;
			aryOpeForCopyAddResult.add( stOpeAddFile ) ;
			// Maps a position in aryRealAddFiles to a position in aryOpeFileToAdd, since skipped
			// files leave gaps. With file 0 rejected and files 1 and 2 queued, the map is {0→1,
			// 1→2}.
			mapForCopyToAll.put( nRealAddCount, iFileIndex ) ;
			nRealAddCount ++ ;
		}
		onPercentDone( 10 ) ;
		setPercentRange( 10, 90 ) ;

		if (aryRealAddFiles.size() > 0  || aryProjectToCreateRelativePath.size() > 0)
		{
			BaseDataObject bdobHaveSentAddCommandToServer = new BaseDataObject() ;
			// This one timestamp is sent with the add and later reused to set the local file
			// times.
			Calendar filetimeAdd = Calendar.getInstance() ;
			// On failure this returns at once. Files rejected earlier keep their codes, but queued
			// files get no server result copied back and no project results are added.
			int iAddFileSuccess = super.addFiles( strParentProject, lParentProjectID, true,
					aryProjectToCreateRelativePath, aryRealAddFiles, strComment,
					filetimeAdd, bdobHaveSentAddCommandToServer, aryCreatedProjectID, bdobCanceled, bdostrError ) ;
			if (iAddFileSuccess != 0)
			{
				onSendStatusMessage( bdostrError.getStringValue(), false ) ;
				return iAddFileSuccess ;
			}
			Calendar timeModfication ;
			// aryRealAddFiles and aryOpeForCopyAddResult were filled in the same step, so the same
			// index names the same file in both.
			for( iAddIndex = 0; iAddIndex < aryRealAddFiles.size(); iAddIndex ++ )
			{
				SSVAddFile stAddFile = aryRealAddFiles.get( iAddIndex ) ;
				SOperateFile stOpeForCopyAddResult = aryOpeForCopyAddResult.get(iAddIndex) ;
				stOpeForCopyAddResult.m_iResult = stAddFile.m_iResult ;
				stOpeForCopyAddResult.m_strDescription = stAddFile.m_strDescription ;
				stOpeForCopyAddResult.m_lFileID = stAddFile.m_lFileID ;
				String strRelativePath = stOpeForCopyAddResult.m_strFileOnServer ;
				// Strips every leading slash and then joins with exactly one slash. Parent "/p"
				// and "//x.c" give "/p/x.c", and so does parent "/p/".
				while( strRelativePath.startsWith("/") )
					strRelativePath = strRelativePath.substring(1, strRelativePath.length()) ;
				String strFileFullName = strParentProject + (strParentProject.endsWith("/") ? "" : "/") + strRelativePath ; 
				stOpeForCopyAddResult.m_strFileOnServer = strFileFullName ;
				// Read-only, the file time and removal are applied only to files the server
				// accepted.
				if (stAddFile.m_iResult == 0)
				{
					// set file read-only
					if (bUseReadOnly)
						setFileReadonly( stOpeForCopyAddResult.m_strLocalFile, true ) ;

					// set last modified time
					timeModfication = Calendar.getInstance() ;
					getLocalFileModifiedTime( stOpeForCopyAddResult.m_strLocalFile, timeModfication ) ;
					setLocalFileModificationTime( stOpeForCopyAddResult.m_strLocalFile, filetimeAdd, enumCompareLocalFileBy,
							enumSetLocalFileTime ) ;

					// remove local copy
					if (bRemoveLocalCopy)
						removeLocalFile( stOpeForCopyAddResult.m_strLocalFile ) ;
				}
				aryOpeForCopyAddResult.set( iAddIndex, stOpeForCopyAddResult ) ;
			}
			copyOperateMessage( aryOpeForCopyAddResult, aryOpeFileToAdd, mapForCopyToAll ) ;

			for( int i = 0; i < aryProjectToCreateRelativePath.size(); i++ )
			{
				SItemOperateResult stItemOperateResult = new SItemOperateResult() ;
				stItemOperateResult.m_bFile = false ;
				stItemOperateResult.m_iResult = 0 ;
				stItemOperateResult.m_strDescription = "Completed" ;
				stItemOperateResult.m_strItemFullName = strParentProject + (strParentProject.endsWith("/") ? "" : "/") + aryProjectToCreateRelativePath.get( i ) ;
				// This assumes aryCreatedProjectID holds one ID per requested project path, in the
				// same order.
				stItemOperateResult.m_lItemID = aryCreatedProjectID.get( i ) ;
				aryItemOperatorResult.add( stItemOperateResult ) ;
			}
		}
		onPercentDone( 90 ) ;
		setPercentRange( 90, 100 ) ;
		onPercentDone( 100 ) ;
		return 0 ;
	}

	/**
	 * Sets the slice of overall progress that the next phase reports into. The start must be below
	 * the end, and both must be in 0–100.
	 */
	private void setPercentRange( int iPercentStart, int iPercentEnd )
	{
		assert( iPercentStart >= 0 && iPercentStart <= 100 ) ;
		assert( iPercentEnd >= 0 && iPercentEnd <= 100 ) ;
		assert( iPercentStart < iPercentEnd ) ;
		m_iPercentStart = iPercentStart ;
		m_iPercentEnd = iPercentEnd ;
	}

	/**
	 * When the path exists, exactly one flag is true: folder or file. When it does not exist, both
	 * are false.
	 */
	private void getLocalFileExistStatus( String strLocalFileFullName,								// in
			BaseDataObject bdobLocalFileExist,                                                     // out
			BaseDataObject bdobSameNameFolderExist )                                               // out
	{
			File file = new File( strLocalFileFullName ) ;
			if (!file.exists())
			{
				bdobLocalFileExist.setBooleanValue( false ) ;
				bdobSameNameFolderExist.setBooleanValue( false ) ;
			}
			else
			{
				if (file.isDirectory())
				{
					bdobSameNameFolderExist.setBooleanValue( true ) ;
					bdobLocalFileExist.setBooleanValue( false ) ;
				}
				else
				{
					bdobSameNameFolderExist.setBooleanValue( false ) ;
					bdobLocalFileExist.setBooleanValue( true ) ;
				}				
			}
	}

	private void diff( String strFirstFullName, String strSecondFullName, String strLeftLabel, String strRightLabel,
			boolean bDiffDir, SDiffMergeParameters stDiffMergeParameters )
	{
		// The diff tool must be configured before this is called.
		assert( stDiffMergeParameters.m_strDiffMergeTool.compareToIgnoreCase("") != 0 ) ;
		String strDiffTool = stDiffMergeParameters.m_strDiffMergeTool ;
		String strDiffDirOrFileArguments = "" ;
		String DiffTool = "%DIFFMERGE_TOOL%"; 
		String FirstDirOrFile = "" ; 
		String SecondDirOrFile = "" ;
		String FirstLabel = "%FIRST_LABEL%" ;
		String SecondLabel = "%SECOND_LABEL%" ;

		if (bDiffDir)
		{
			strDiffDirOrFileArguments = stDiffMergeParameters.m_strDiffDirArguments ;
			FirstDirOrFile = "%FIRST_DIR%" ;
			SecondDirOrFile = "%SECOND_DIR%" ;
			// The labels shown by the tool are prefixed with "Project : " or "File : " to match
			// the mode.
			strLeftLabel = "Project : " + strLeftLabel ;
			strRightLabel = "Project : " +strRightLabel ;
		}
		else
		{
			strDiffDirOrFileArguments = stDiffMergeParameters.m_strDiffFileArguments ;
			FirstDirOrFile = "%FIRST_FILE%" ;
			SecondDirOrFile = "%SECOND_FILE%" ;
			strLeftLabel = "File : " + strLeftLabel ;
			strRightLabel = "File : " +strRightLabel ;
		}
		String[] args = analyzeDiffArguments( strDiffTool, strDiffDirOrFileArguments, strFirstFullName, strSecondFullName, strLeftLabel,
				strRightLabel, DiffTool, FirstDirOrFile, SecondDirOrFile, FirstLabel, SecondLabel ) ;

			Runtime rt = Runtime.getRuntime() ;
			try {
				Process proc = rt.exec(args) ;
				// This blocks until the external tool exits.
				proc.waitFor() ;
			} catch (IOException | InterruptedException e) {
				onSendStatusMessage( "The arguments for diff files or directories are invalid",false) ;
			}
	}

	private boolean isDiffMergeToolExist( String strdiffMergeTool, BaseDataObject bdostrToolPath )
	throws IOException
	{
		// The path is passed back as given, whether or not the file exists.
		File file = new File( strdiffMergeTool ) ;
		bdostrToolPath.setStringValue( strdiffMergeTool ) ;
		return file.exists() ;
	}

	private String[] analyzeDiffArguments( String strDiffTool, String strDiffDirOrFileArguments,
			String strFirstFullName, String strSecondFullName, String strLeftLabel, String strRightLabel,
			String DiffTool, String FirstDirOrFile, String SecondDirOrFile, String FirstLabel, String SecondLabel )
	{
		// The template is split on single spaces before values are filled in. A path or label
		// containing spaces therefore stays a single argument.
		String[] args = strDiffDirOrFileArguments.split(" ") ;

		// replace the first placeholder found in each argument:
		// tool, first dir/file, second dir/file, first label, second label

		for( int i=0; i<args.length; i++ )
		{
			// Placeholders are checked in this priority order, and at most one is filled per
			// token.
			if (args[i].indexOf( DiffTool )!= -1)
				args[i] = ReplaceString.replaceFirst( args[i], DiffTool, strDiffTool ) ;
			else if (args[i].indexOf( FirstDirOrFile ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], FirstDirOrFile, strFirstFullName ) ;
			else if (args[i].indexOf( SecondDirOrFile ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], SecondDirOrFile, strSecondFullName ) ;
			else if (args[i].indexOf( FirstLabel ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], FirstLabel, strLeftLabel ) ;
			else if (args[i].indexOf( SecondLabel ) != -1)
				args[i] = ReplaceString.replaceFirst( args[i], SecondLabel, strRightLabel ) ;
		}
		return args ;
	}
}
