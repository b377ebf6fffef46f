/*
 * Sends a batch of item paths, together with a target directory, to the inherited updateLabelInfo
 * call, and keeps a local DirectoryCache of directory and file entries and their item ids in step
 * with it. syncItems first makes sure each path and the target directory have a nonzero cached id.
 * When any path lacks one, it calls queryItemInfo once for the whole batch. It then passes the
 * resolved paths and ids to updateLabelInfo. After that call succeeds, each synced file entry is
 * moved in the cache from its old directory into the target directory, and one result per input
 * path is written into the caller's array.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.XTypedList;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper {

    /**
     * Shared by every call; file entries are found either by full path or by directory plus name,
     * and an itemId of 0 marks an id that is not yet known.
     */
    public DirectoryCache directoryCache = new DirectoryCache();
    private String basePath;
    
    /**
     * HashMap wrapper whose getValue casts the stored value to String, so only string values
     * should be put through it.
     */
    private class StringMap  extends HashMap  {
        StringMap() {}

        void removeKey(String key) {
            super.remove(key);
        }

        String getValue(String key) {
            return (String) super.get(key);
        }
        
        public void putValue(String key, String value) {
            super.put(key, value);
        }
    }
    
    
    
    /**
     * Returns 0 on success, or the first nonzero code from a query or from the update;
     * arrOperateResult should start empty, because later steps write to it by path index with
     * set(i, ...).
     */
    public int syncItems( StringArray arrPath, String strExpandPredicate, String strDepth, BaseDataObject xReportResult, BaseDataObject xOptions, ItemOperateResultArray arrOperateResult )
	{
        assert( null != arrPath );
		assert( null != xReportResult );
		assert( null != xOptions );
		assert( null != arrOperateResult );
		// A list size is never negative, so this branch only trips the assertion.
		if ( arrPath.size( ) < 0 )
		{
            assert( false );
			return 0;
		}
		else if ( 0 == arrPath.size( ) )
		{
			return 0;
		}

		// one result slot per path, filled in below
		for ( int i = 0; i < arrPath.size( ); ++i )
		{
			// One placeholder per path, so that set(i, ...) below has a slot at every index of
			// arrPath.
			SItemOperateResult emptyResult = new SItemOperateResult( );
			arrOperateResult.add( emptyResult );
		}

		boolean bNeedQueryFileID = false;
		// A path needs an id lookup when it is not cached, is cached with itemId 0, or has state
		// 1; its directory and file entries are created now so that getFileInfoByPath returns an
		// entry when the id is stored later.
		for ( int i = 0; i < arrPath.size( ); ++i )
			if ( !directoryCache.containsFileByPath( String.valueOf( arrPath.get( i ) ) ) 
                    || 0 == directoryCache.getFileInfoByPath( String.valueOf( arrPath.get( i ) ) ).itemId
                    || 1 == directoryCache.getFileInfoByPath( String.valueOf( arrPath.get( i ) ) ).state )
			{
				bNeedQueryFileID = true;

				BaseDataObject strPath = new BaseDataObject( );
				BaseDataObject strName = new BaseDataObject( );
				splitPathAndName( String.valueOf( arrPath.get( i ) ), strPath, strName );
				if ( !directoryCache.existsDirectory( strPath.getStringValue() ) )
				{
					isCacheValidRecursive( strPath.getStringValue(), directoryCache );
				}
				if ( !directoryCache.containsFile( strPath.getStringValue(), strName.getStringValue() ) )
				{
					directoryCache.addFile( strPath.getStringValue(), strName.getStringValue() );
				}
			}

		boolean bHasFailedItem = false;
		StringArray arrSyncPath = new StringArray( );
		LongList arrSyncID = new LongList( );

		if ( bNeedQueryFileID )
		{
			// Every path is queried, not only the unresolved ones, so that index i of
			// arrNotExistsPath matches index i of arrPath and arrOperateResult.
			XTypedList arrNotExistsPath = new XTypedList( );

			for ( int i = 0; i < arrPath.size( ); ++i )
			{
				ItemInfo t = new ItemInfo( );
				t.fullName = String.valueOf( arrPath.get( i ) );
				t.recursive = false;
				arrNotExistsPath.add( t );
			}

			// A nonzero code means the query itself failed; it is returned with the placeholders
			// still in the results.
			int iResult = super.queryItemInfo( arrNotExistsPath, xReportResult, xOptions );
			if ( 0 != iResult )
				return iResult;

			// items that could not be queried are reported; the rest are synced
			for ( int i = 0; i < arrNotExistsPath.size( ); ++i )
				if ( 0 != ( (ItemInfo) arrNotExistsPath.get( i ) ).resultCode )
				{
					// A failed item replaces its placeholder and is left out of the sync lists, so
					// arrSyncPath can be shorter than arrPath.
					SItemOperateResult item = new SItemOperateResult( );
					item.m_bFile = true;
					item.m_iResult = ( (ItemInfo) arrNotExistsPath.get( i ) ).resultCode;
					item.m_strItemFullName = ( (ItemInfo) arrNotExistsPath.get( i ) ).fullName;
					item.m_strDescription = ( (ItemInfo) arrNotExistsPath.get( i ) ).description;
					item.m_lItemID = ( (ItemInfo) arrNotExistsPath.get( i ) ).itemId;
					arrOperateResult.set( i, item );
					bHasFailedItem = true;
				}
                else
                {
                    // arrSyncPath and arrSyncID grow together, so equal indexes pair a path with
                    // its id; storing the id in the cache lets the next call skip the query for
                    // this path.
                    arrSyncPath.add( arrPath.get( i ) );
                    long lItemID = ( (ItemInfo) arrNotExistsPath.get( i ) ).itemId;
                    assert( 0l != lItemID );
                    arrSyncID.add( new Long( lItemID ) );
                    CacheEntry entry = directoryCache.getFileInfoByPath( String.valueOf( arrPath.get( i ) ) );
                    entry.itemId = lItemID;
                    directoryCache.setFileInfoByPath( String.valueOf( arrPath.get( i ) ), entry );
                }
		}
		else
		{
			for ( int i = 0; i < arrPath.size( ); ++i )
			{
				// Reached only when every path was already cached with a nonzero id, so ids are
				// read straight from the cache.
				arrSyncPath.add( arrPath.get( i ) );
	            CacheEntry entry = directoryCache.getFileInfoByPath( String.valueOf( arrPath.get( i ) ) );
	            Long idx = new Long( entry.itemId );
				arrSyncID.add( idx );
	            assert( 0l != entry.itemId );
			}
		}

		// The target directory also needs a nonzero id; unlike a per-item failure, a failed lookup
		// here ends the whole call with that result code.
		if ( !directoryCache.existsDirectory( strExpandPredicate ) || 0 == directoryCache.getDirectoryInfo( strExpandPredicate ).itemId )
		{
			XTypedList arrNotExistsPath = new XTypedList( );

            ItemInfo t = new ItemInfo( );
            t.fullName = strExpandPredicate;
            t.recursive = false;
            arrNotExistsPath.add( t );

			int iResult = super.queryItemInfo( arrNotExistsPath, xReportResult, xOptions );
			if ( 0 != iResult )
				return iResult;

			if (  0 != ( (ItemInfo) arrNotExistsPath.get( 0 ) ).resultCode )
			{
				return ( (ItemInfo) arrNotExistsPath.get( 0 ) ).resultCode;
			}
            else
            {
                // Makes sure a directory entry exists before its id is written back.
                isCacheValidRecursive(strExpandPredicate, directoryCache);
                DirectoryEntry entry = directoryCache.getDirectoryInfo( strExpandPredicate );
                entry.itemId = ( (ItemInfo) arrNotExistsPath.get( 0 ) ).itemId;
                directoryCache.updateDirectory( strExpandPredicate, entry );
            }
		}
        DirectoryEntry entry = directoryCache.getDirectoryInfo( strExpandPredicate );
		long lExpandID = entry.itemId;
        assert( 0l != lExpandID );

		ItemOperateResultArray arrSyncResult = new ItemOperateResultArray( );
		// Only the successfully resolved paths are sent, each with the id at the same index.
		int iSync_ = super.updateLabelInfo( arrSyncPath, arrSyncID, strExpandPredicate, lExpandID, strDepth, xReportResult, xOptions, arrSyncResult );
		if ( 0 != iSync_ )
		{
			return iSync_;
		}
        else if ( bHasFailedItem )
        {
            // keep the failed results, take the sync result for the others by name
            for (int i = 0; i < arrPath.size( ); ++i)
            {
                // For each original path, the sync results are scanned for a case-insensitive
                // match on the full name; if several match, the last one wins because iFoundIndex
                // is overwritten. A path with no match keeps its failure result or placeholder.
                boolean bFound = false;
                int iFoundIndex = -1;
                String strItemPath = String.valueOf( arrPath.get( i ) );
                for (int j = 0; j < arrSyncResult.size( ); ++j)
                {
                    SItemOperateResult item = (SItemOperateResult)arrSyncResult.get( j );
                    if ( item.m_strItemFullName.compareToIgnoreCase( strItemPath ) == 0 )
                    {
                        bFound = true;
                        iFoundIndex = j;

                        BaseDataObject strPath = new BaseDataObject();
                        BaseDataObject strName = new BaseDataObject();
                        splitPathAndName( String.valueOf( arrPath.get( i ) ), strPath, strName);
                        // Moves the cache entry: the old path is dropped, and a file with the same
                        // name is added under the target directory.
                        if ( directoryCache.containsFileByPath( String.valueOf( arrPath.get( i ) ) ) )
                        {
                            directoryCache.removeFileByPath( String.valueOf( arrPath.get( i ) ) );
                        }
                        if ( !directoryCache.containsFile( strExpandPredicate, strName.getStringValue() ) )
                        {
                            directoryCache.addFile( strExpandPredicate, strName.getStringValue() );
                        }
                        // The target path is joined with the file name, adding a slash only when
                        // needed: "/dst" and "a.txt" give "/dst/a.txt", and "/dst/" gives the
                        // same.
                        StringBuffer fullPath = new StringBuffer(String.valueOf(strExpandPredicate));
                        fullPath.append(strExpandPredicate.endsWith("/") ? "" : "/");
                        fullPath.append(strName.getStringValue());
                        CacheEntry entry2 = directoryCache.getFileInfoByPath( fullPath.toString( ) );
                        entry2.itemId = item.m_lItemID;
                        directoryCache.setFileInfoByPath( fullPath.toString( ), entry2 );
                    }
                }
                if ( bFound )
                {
                    arrOperateResult.set( i, arrSyncResult.get( iFoundIndex ) );
                }
            }
        }
        else
        {
            // With no failures, arrSyncPath equals arrPath in the same order, so results are
            // paired with paths by position; clear discards the placeholders before the sync
            // results are appended.
            arrOperateResult.clear( );
            for (int i = 0; i < arrSyncResult.size( ); ++i)
            {
                SItemOperateResult item = (SItemOperateResult)arrSyncResult.get( i );
                 arrOperateResult.add(item);

                BaseDataObject strPath = new BaseDataObject();
                BaseDataObject strName = new BaseDataObject();
                splitPathAndName( String.valueOf( arrPath.get( i ) ), strPath, strName);
                if ( directoryCache.containsFileByPath( String.valueOf( arrPath.get( i ) ) ) )
                {
                    directoryCache.removeFileByPath( String.valueOf( arrPath.get( i ) ) );
                }
                if ( !directoryCache.containsFile( strExpandPredicate, strName.getStringValue() ) )
                {
                    directoryCache.addFile( strExpandPredicate, strName.getStringValue() );
                }
                StringBuffer fullPath = new StringBuffer(String.valueOf(strExpandPredicate));
                fullPath.append(strExpandPredicate.endsWith("/") ? "" : "/");
                fullPath.append(strName.getStringValue());
                CacheEntry entry2 = directoryCache.getFileInfoByPath( fullPath.toString( ) );
                entry2.itemId = item.m_lItemID;
                directoryCache.setFileInfoByPath( fullPath.toString( ), entry2 );
            }
        }

		// Always 0 here, since every nonzero code has already been returned.
		return iSync_;
    }
}
