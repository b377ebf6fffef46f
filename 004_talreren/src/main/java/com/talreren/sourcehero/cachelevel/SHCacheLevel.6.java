package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.SHIDELevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVGetItemIDFromItemFullName;
import com.talreren.sourcehero.common.SVGetItemIDFromItemFullNameArray;
import com.talreren.sourcehero.common.StringArray;

/**
 * Cache layer over SHIDELevel: each call maps server paths to item IDs through m_cacheDirectory
 * and asks the server only for entries that are missing, have ID 0, or have m_enumFileStatus 1.
 * Resolved IDs are written back so later calls can skip the lookup.
 */
public class SHCacheLevel extends SHIDELevel
{
	
	/**
	 * Cache of projects and files keyed by full server path. Each method here may add entries to
	 * it and update their IDs.
	 */
	public DirectoryCache                   m_cacheDirectory = new                         DirectoryCache();
	
	public int getLatestFiles( StringArray aryFileToGet , StringArray aryLocalFile , boolean  bMakeWritable , int  enumModifiedFileHandling , int  enumEOL , int  enumCompareFileBy , int  enumSetLocalFileTime , SDiffMergeParameters  stDiffMergeParameters, BaseDataObject bCanceled , BaseDataObject strError , ItemOperateResultArray aryOperatorResult )
	{
		assert( stDiffMergeParameters!=null );
		assert( bCanceled!=null );
		assert( strError!=null );
		assert( aryOperatorResult!=null );
		
		if( aryFileToGet.size() < 0 )
		{
			assert( false );
			return 0;
		}
		if( aryFileToGet.size() == 0 )
			return 0;

		// One placeholder result per requested file, so a failed lookup can be stored with set(i,
		// ...) at the same index as its input.
		for( int i=0 ; i<aryFileToGet.size() ; i++ )
		{
			SItemOperateResult itemTemp = new SItemOperateResult();
			aryOperatorResult.add( itemTemp );
		}
		
		//If any file is not in the local Cache, so update the local cache's information. These information contains the parent project and the file.
		//If all of the files are in the Local Cache, then don't need to update the directory cache, because all ID's are already live in the Directory Cache.
		boolean bHasFileNotExistInCache = false;
		for( int i=0 ; i<aryFileToGet.size() ; i++ )
		{
			// A file needs a server lookup if it is not cached, has ID 0, or has m_enumFileStatus
			// 1. One such file is enough to send the whole batch to the server below.
			if( !m_cacheDirectory.isFileExist( String.valueOf(aryFileToGet.get(i)) ) 
					|| 0==m_cacheDirectory.getFileInfo( String.valueOf(aryFileToGet.get(i)) ).m_lFileID
					|| m_cacheDirectory.getFileInfo( String.valueOf(aryFileToGet.get(i)) ).m_enumFileStatus == 1)
			{
				bHasFileNotExistInCache = true;
				
				BaseDataObject  strParentPathFullName = new  BaseDataObject();
				BaseDataObject		  strFileName = new  BaseDataObject();
				analyzeSVPath( String.valueOf(aryFileToGet.get(i)) , strParentPathFullName , strFileName );
				
				// The parent project is created first because addFile takes the parent path.
				if( !m_cacheDirectory.isProjectExist( strParentPathFullName.getStringValue())  )
				{
					createProjectInDirectoryCacheRecursively( strParentPathFullName.getStringValue() , this.m_cacheDirectory );
				}
					
				if( !m_cacheDirectory.isFileExist( strParentPathFullName.getStringValue() , strFileName.getStringValue() ) )
				{
					m_cacheDirectory.addFile(  strParentPathFullName.getStringValue() ,  strFileName.getStringValue() );
				}
			}
		}
		boolean bHasFailed = false;
		StringArray aryFileToGetTemp = new StringArray();
		StringArray aryLocalFileTemp = new StringArray();
		LongArray aryFilesID = new LongArray();
		// When any lookup is needed, every file is looked up again, not just the missing ones, so
		// every ID passed on comes fresh from the server.
		if( bHasFileNotExistInCache )
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for( int i=0 ; i<aryFileToGet.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
				item.m_strItemFullName = String.valueOf(aryFileToGet.get(i));
				item.m_bDeleted = false;
				aryItemIDFromItemFullName.add( item );
			}
			int iGetID = super.getItemIDFromItemFullName( 
					aryItemIDFromItemFullName 
					, bCanceled 
					, strError 
					);
			// A failure of the lookup call as a whole returns at once. aryOperatorResult then
			// still holds only the empty placeholders.
			if( iGetID != 0 ) return iGetID;
			
			//all of the files's ID is returned, so create the information for the same files array, but exclude the files whose lookup failed. 
			for( int i=0 ; i<aryItemIDFromItemFullName.size() ; i++ )
			{
				// A failed item keeps its result at index i and is left out of the temporary
				// arrays. This keeps the names, local paths and IDs passed to super.getLatestFiles
				// aligned with each other.
				if(  aryItemIDFromItemFullName.get(i).m_iResult != 0 )
				{
					SItemOperateResult itemResutl = new SItemOperateResult();
					itemResutl.m_bFile = true;
					itemResutl.m_iResult = aryItemIDFromItemFullName.get(i).m_iResult;
					itemResutl.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					itemResutl.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					itemResutl.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set( i, itemResutl );
					bHasFailed = true;
				}
				else
				{
					// aryLocalFile is read at the same index, so it must have at least as many
					// entries as aryFileToGet.
					aryFileToGetTemp.add( (String)aryFileToGet.get(i) );
					aryLocalFileTemp.add( (String)aryLocalFile.get(i) );
					
					long lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					assert( 0!=lItemID );
					aryFilesID.add( Long.valueOf(lItemID) );
					
					//update this file's ID from the server.
					FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(  String.valueOf(aryFileToGet.get(i)) );
					// Storing the server ID in the cache lets the next call for this path skip the
					// lookup.
					fiInfo.m_lFileID = lItemID;
					m_cacheDirectory.updateFileInfo( String.valueOf(aryFileToGet.get(i)) , fiInfo );
				}
			}
		}
		else//all of the files are in the local cache, so one can directly use the information in Local Cache to create files ID and output parameters.
		{
			for( int i=0 ; i<aryFileToGet.size() ; i++ )
			{
				aryFileToGetTemp.add( (String)aryFileToGet.get(i) );
				aryLocalFileTemp.add( (String)aryLocalFile.get(i) );
				
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo(  String.valueOf(aryFileToGet.get(i)) );
				aryFilesID.add( Long.valueOf(fiInfo.m_lFileID) );
				assert( 0!=fiInfo.m_lFileID );
			}
		}
		
		// These results follow the reduced file list, so their positions can differ from those in
		// aryFileToGet.
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iGetLatestFiles = super.getLatestFiles( 
				 aryFileToGetTemp 
				,aryFilesID
				, aryLocalFileTemp 
				, bMakeWritable 
				, enumModifiedFileHandling 
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bCanceled 
				, strError 
				, aryOperatorResultTemp
				);
		
		// If the server call fails, aryOperatorResult keeps only the placeholders and the lookup
		// failures.
		if( iGetLatestFiles == 0 )
		{
			// Results are matched back by full name, ignoring case. The last match wins, and an
			// unmatched file keeps its earlier entry. Example: for A, B, C with B failing, the
			// temporary results for A and C fill slots 0 and 2, and slot 1 keeps B's lookup error.
			if( bHasFailed )
			{
				for( int i=0 ; i<aryFileToGet.size() ; i++ )
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					
					String strFileFullName = String.valueOf(aryFileToGet.get(i));
					for( int j=0 ; j<aryOperatorResultTemp.size() ; j++ )
					{
						SItemOperateResult item = (SItemOperateResult)aryOperatorResultTemp.get(j);
						if( item.m_strItemFullName.compareToIgnoreCase(strFileFullName)==0 )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if( bHasReturn ) 
						aryOperatorResult.set( i , (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp) );
				}
			}
			else
			{
				// With no lookup failures, the placeholders are replaced by the server's list in
				// the order super returns it.
				aryOperatorResult.clear();
				for( int i=0 ; i<aryOperatorResultTemp.size() ; i++ )
				{
					aryOperatorResult.add( (SItemOperateResult)aryOperatorResultTemp.get(i) );
				}
			}
		}
		return iGetLatestFiles;
	}

	/**
	 * Single-project version: a lookup is made only if the project is not cached or its ID is 0. A
	 * per-item lookup error becomes the method's return value.
	 */
	public int getLatestProject( String strProjectToGet , String strLocalFolder , boolean bRecursive , boolean bMakeWritable , int  enumModifiedFileHandling , int  enumEOL , int  enumCompareFileBy , int  enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bCanceled , BaseDataObject strError , ItemOperateResultArray aryOperatorResult )
	{
		assert( stDiffMergeParameters!=null );
		assert( bCanceled!=null );
		assert( strError!=null );
		assert( aryOperatorResult!=null );

		if(    !m_cacheDirectory.isProjectExist( strProjectToGet )
			|| 0==m_cacheDirectory.getProjectInfo( strProjectToGet ).m_lProjectID
			)
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
			item.m_strItemFullName = strProjectToGet;
			item.m_bDeleted = false;
			aryItemIDFromItemFullName.add( item );
		
			int iGetID = super.getItemIDFromItemFullName( 
				aryItemIDFromItemFullName 
				, bCanceled 
				, strError 
				);
			if( iGetID != 0 ) return iGetID;

			if(  aryItemIDFromItemFullName.get(0).m_iResult != 0 )
			{
				return aryItemIDFromItemFullName.get(0).m_iResult;
			}
			else
			{
				// The cache entry is created only after the server has returned an ID for the
				// path.
				createProjectInDirectoryCacheRecursively( strProjectToGet , this.m_cacheDirectory );
				
				ProjectInfoCached  stProjectInfoCached = m_cacheDirectory.getProjectInfo( strProjectToGet );
				stProjectInfoCached.m_lProjectID = aryItemIDFromItemFullName.get(0).m_lItemID ;
				m_cacheDirectory.updateProjectInfo( strProjectToGet , stProjectInfoCached );
			}
		}
		// The ID is read from the cache in both branches, whether it was just stored or already
		// present.
		long lProjectID = m_cacheDirectory.getProjectInfo( strProjectToGet ).m_lProjectID;
		assert( 0!=lProjectID );
		
		int iGetLatestProject = super.getLatestProject( 
				 strProjectToGet 
				, lProjectID 
				, strLocalFolder 
				, bRecursive
				, bMakeWritable
				, enumModifiedFileHandling
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bCanceled 
				, strError 
				, aryOperatorResult
				);
		
		return iGetLatestProject;
	}
	
	public int getLatestProjects( StringArray aryProjectsToGet , StringArray aryLocalDirectory , boolean bRecursive , boolean bMakeWritable , int enumModifiedFileHandling , int enumEOL , int enumCompareFileBy , int enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bCanceled , BaseDataObject strError , ItemOperateResultArray aryOperatorResult )
	{
		assert( aryProjectsToGet != null );
		assert( aryLocalDirectory != null );
		assert( stDiffMergeParameters!=null );
		assert( bCanceled!=null );
		assert( strError!=null );
		assert( aryOperatorResult!=null );
		// Projects and local directories are paired by index.
		assert( aryProjectsToGet.size() == aryLocalDirectory.size() );

		if( aryProjectsToGet.size() < 0 )
		{
			assert( false );
			return 0;
		}
		if( aryProjectsToGet.size() == 0 )
			return 0;

		// One placeholder per project, so a failed lookup can be set at its input index.
		for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
		{
			SItemOperateResult itemTemp = new SItemOperateResult();
			aryOperatorResult.add( itemTemp );
		}
		
		boolean bHasProjectNotExistInCache = false;
		for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
		{
			if( !m_cacheDirectory.isProjectExist( String.valueOf(aryProjectsToGet.get(i)) ) 
					|| 0==m_cacheDirectory.getProjectInfo( String.valueOf(aryProjectsToGet.get(i)) ).m_lProjectID )
			{
				bHasProjectNotExistInCache = true;
				// An existing entry with ID 0 is reused rather than recreated. Its ID is filled in
				// after the lookup.
				if( !m_cacheDirectory.isProjectExist( String.valueOf(aryProjectsToGet.get(i)) ) ) 
				{
					createProjectInDirectoryCacheRecursively( String.valueOf(aryProjectsToGet.get(i)) , this.m_cacheDirectory );
				}
			}
		}
		boolean bHasFailed = false;
		StringArray aryProjectsToGetTemp = new StringArray();
		StringArray aryLocalDirectoryTemp = new StringArray();
		LongArray aryProjectIDToGet = new LongArray();
		if( bHasProjectNotExistInCache )
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
				item.m_strItemFullName = String.valueOf(aryProjectsToGet.get(i));
				item.m_bDeleted = false;
				aryItemIDFromItemFullName.add( item );
			}
			int iGetID = super.getItemIDFromItemFullName( 
					aryItemIDFromItemFullName 
					, bCanceled 
					, strError 
					);
			// A failure of the lookup call leaves aryOperatorResult holding only placeholders.
			if( iGetID != 0 ) return iGetID;
			
			for( int i=0 ; i<aryItemIDFromItemFullName.size() ; i++ )
			{
				SSVGetItemIDFromItemFullName  item = (SSVGetItemIDFromItemFullName)aryItemIDFromItemFullName.get(i);
				// Failed projects are dropped from the temporary arrays so the names, directories
				// and IDs stay aligned.
				if(  item.m_iResult != 0 )
				{
					SItemOperateResult itemResutl = new SItemOperateResult();
					itemResutl.m_bFile = true;
					itemResutl.m_iResult = item .m_iResult;
					itemResutl.m_strItemFullName = aryItemIDFromItemFullName.get(i).m_strItemFullName;
					itemResutl.m_strDescription = aryItemIDFromItemFullName.get(i).m_strDescription;
					itemResutl.m_lItemID = aryItemIDFromItemFullName.get(i).m_lItemID;
					aryOperatorResult.set( i, itemResutl );
					bHasFailed = true;
				}
				else
				{
					aryProjectsToGetTemp.add( (String)aryProjectsToGet.get(i) );
					aryLocalDirectoryTemp.add( (String)aryLocalDirectory.get(i) );
					
					long lProjectID = item.m_lItemID;
					assert( 0!=lProjectID );
					aryProjectIDToGet.add( Long.valueOf(lProjectID) );
					
					// m_strItemFullName was set from aryProjectsToGet at the same index, so this
					// updates the entry for that project.
					ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo( item.m_strItemFullName );
					prjInfo.m_lProjectID = item.m_lItemID;
					m_cacheDirectory.updateProjectInfo( item.m_strItemFullName , prjInfo );
				}
			}
		}
		else
		{
			for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
			{
				aryProjectsToGetTemp.add( (String)aryProjectsToGet.get(i) );
				aryLocalDirectoryTemp.add( (String)aryLocalDirectory.get(i) );
				
				ProjectInfoCached prjInfo = m_cacheDirectory.getProjectInfo(  String.valueOf(aryProjectsToGet.get(i)) );
				aryProjectIDToGet.add( Long.valueOf(prjInfo.m_lProjectID) );
				assert( 0!=prjInfo.m_lProjectID );
			}
		}
		
		// These results follow the reduced project list, not the positions in aryProjectsToGet.
		ItemOperateResultArray aryOperatorResultTemp = new ItemOperateResultArray();
		int iGetLatestProjects = super.getLatestProjects( 
				 aryProjectsToGetTemp
				, aryProjectIDToGet
				, aryLocalDirectoryTemp
				, bRecursive
				, bMakeWritable
				, enumModifiedFileHandling
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bCanceled 
				, strError 
				, aryOperatorResultTemp
				);		
		
		if( iGetLatestProjects == 0 )
		{
			// Results are matched back by name, ignoring case. The last match wins, and an
			// unmatched project keeps its lookup error or placeholder.
			if( bHasFailed )
			{
				for( int i=0 ; i<aryProjectsToGet.size() ; i++ )
				{
					boolean bHasReturn = false;
					int iIndexOfTemp = -1;
					
					
					String strProjectFullName = String.valueOf(aryProjectsToGet.get(i));
					for( int j=0 ; j<aryOperatorResultTemp.size() ; j++ )
					{
						SItemOperateResult item = (SItemOperateResult)aryOperatorResultTemp.get(j);
						if( item.m_strItemFullName.compareToIgnoreCase(strProjectFullName)==0 )
						{
							bHasReturn = true;
							iIndexOfTemp = j;
						}
					}
					if( bHasReturn ) 
						aryOperatorResult.set( i , (SItemOperateResult)aryOperatorResultTemp.get(iIndexOfTemp) );
				}
			}
			else
			{
				// With no lookup failures, the output is replaced wholesale by the server's
				// results.
				aryOperatorResult.clear();
				for( int i=0 ; i<aryOperatorResultTemp.size() ; i++ )
				{
					aryOperatorResult.add( (SItemOperateResult)aryOperatorResultTemp.get(i) );
				}
			}
		}
		return iGetLatestProjects;
	}
	
	/**
	 * Fetches one file at a label. The ID is resolved from the cache, or from the server under the
	 * same rule as getLatestFiles.
	 */
	public int getOldVersionFile( String strFileFullNameToGet , String strLabelName , String strLocalFileFullName , boolean bMakeWritable , int enumModifiedFileHandling , int enumEOL , int enumCompareFileBy , int enumSetLocalFileTime , SDiffMergeParameters stDiffMergeParameters , BaseDataObject bCanceled , BaseDataObject strError )
	{
		assert( stDiffMergeParameters!=null );
		assert( bCanceled!=null );
		assert( strError!=null );
		
		BaseDataObject  strParentPathFullName = new  BaseDataObject();
		BaseDataObject		  strFileName = new  BaseDataObject();
		// The path is split up front because the parent and file name are needed when the file
		// must be added to the cache.
		analyzeSVPath( strFileFullNameToGet , strParentPathFullName , strFileName );
		
		if( !m_cacheDirectory.isFileExist( strFileFullNameToGet ) 
				|| 0==m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_lFileID
				|| m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_enumFileStatus == 1
				)
		{
			SVGetItemIDFromItemFullNameArray aryItemIDFromItemFullName = new SVGetItemIDFromItemFullNameArray();
			SSVGetItemIDFromItemFullName item = new SSVGetItemIDFromItemFullName();
			item.m_strItemFullName = strFileFullNameToGet;
			item.m_bDeleted = false;
			aryItemIDFromItemFullName.add( item );
		
			int iGetID = super.getItemIDFromItemFullName( 
				aryItemIDFromItemFullName 
				, bCanceled 
				, strError 
				);
			if( iGetID != 0 ) return iGetID;

			// A per-item lookup error is returned as the method's result, and the cache is left
			// unchanged.
			if(  aryItemIDFromItemFullName.get(0).m_iResult != 0 )
			{
				return aryItemIDFromItemFullName.get(0).m_iResult ;
			}
			else
			{
				createProjectInDirectoryCacheRecursively( strParentPathFullName.getStringValue() , this.m_cacheDirectory );
				// An existing entry is kept and only its ID is replaced. Its status is left as it
				// was.
				if( !m_cacheDirectory.isFileExist( strParentPathFullName.getStringValue() , strFileName.getStringValue() ) ) 
				{
					m_cacheDirectory.addFile(  strParentPathFullName.getStringValue() ,  strFileName.getStringValue() );
				}
				
				FileInfoCached fiInfo = m_cacheDirectory.getFileInfo( strFileFullNameToGet );
				fiInfo.m_lFileID = aryItemIDFromItemFullName.get(0).m_lItemID;
				m_cacheDirectory.updateFileInfo( strFileFullNameToGet , fiInfo);
			}
		}
		long lFileID = m_cacheDirectory.getFileInfo( strFileFullNameToGet ).m_lFileID ;
		assert( 0!=lFileID );

		return super.getOldVersionFile( 
				 strFileFullNameToGet 
				, lFileID 
				, strLabelName 
				, strLocalFileFullName 
				, bMakeWritable 
				, enumModifiedFileHandling 
				, enumEOL
				, enumCompareFileBy
				, enumSetLocalFileTime
				, stDiffMergeParameters
				, bCanceled 
				, strError 
				);
	}
}
