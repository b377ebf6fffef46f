/*
 * Puts a shared in-memory directory cache in front of the base class's load, save and read calls.
 * Each public method first checks whether the path has a cached entry with a nonzero size. If it
 * does not, the method asks the base class for a one-entry download status, returns early on an
 * error code or a nonzero progress, and otherwise records the received byte count in the cache.
 * With a size known, the path and that size go to the matching base method. loadStatusCached keeps
 * file entries instead of directory entries, and saveCached also writes the saved name and a long
 * value back after a successful save.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FileVersionInfoList;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.ItemEntryList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.operate.EntryRequest;
import com.talreren.sourcehero.common.operate.SortedEntryList;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase
{
	/**
	 * Thin wrapper whose three methods pass straight to HashMap remove, get and put; getValue
	 * gives null for a key that was never stored, as HashMap.get does.
	 */
	private class StringMap extends HashMap<String, String> {
		void removeEntry(String key) {
			super.remove(key);
		}
		String getValue(String key) {
			return super.get(key);
		}
		public void store(String key, String value) {
			super.put(key, value);
		}
	}
	
	/**
	 * State shared by every method below, and public, so callers see the same entries. A size
	 * recorded here on one call lets later calls for that path skip the download status fetch.
	 */
	public  DirectoryCache directoryCache = new DirectoryCache();
	
	/**
	 * Image load that first makes sure the cache holds a nonzero size for path; the status fetch
	 * and the image load both fill assetUrl and assetType.
	 */
	public int loadImageCached(String path, String type, String mimeType, boolean autoCrop, boolean autoRotate, boolean autoResize, int targetWidth, int targetHeight, int whichSide, int scaleMode, PrimitiveHolder assetUrl, PrimitiveHolder assetType, FilteredListY assetList)
    {
		assert(null != assetUrl);
		assert(null != assetType);
		assert(null != assetList);
		
		// The || short-circuits, so getDirInfo is only called once directoryExists is true. A
		// cached size of 0 is treated the same as no entry at all.
		if (! directoryCache.directoryExists(path) || (0L == directoryCache.getDirInfo(path).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			// Status request with one entry for this path, marked inactive; the result is read
			// back from index 0.
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int ret = super.fetchDownloadStatus(downloadStatusList, assetUrl, assetType);
			// A nonzero return from the fetch is passed up unchanged and the cache is left as it
			// was.
			if (0 != ret)
				return ret ;
			else if (0 != downloadStatusList.get(0).progress)
				return downloadStatusList.get(0).progress ;
			
			// Makes sure the entry is present before getDirInfo reads it and its size is changed.
			ensureParentCached(path, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(path);
			// The bytes received become the cached size. For example, 2048 received means later
			// calls read size 2048 and skip this block.
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			// Stores the changed entry back under the same path so the read below and later calls
			// see the new size.
			directoryCache.setDirectoryInfo(path, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(path);
		// With assertions enabled (java -ea), a size still 0 here, such as from zero bytes
		// received, stops the call.
		assert(0 != dirEntry.size);
		// The size from the cache is passed with the caller's options, so the base load never
		// needs to learn the size itself.
		return super.loadImage(path, dirEntry.size, type, mimeType, autoCrop, autoRotate, autoResize, targetWidth, targetHeight, whichSide, scaleMode, assetUrl, assetType, assetList);
    }
	
	/**
	 * Same cache-then-load flow as loadImageCached, ending in the base loadImageFile with its own
	 * argument order, including g_devicePixel.
	 */
	public int loadImageFileCached(String path, String type, boolean autoCrop, int targetWidth, int targetHeight, int whichSide, int scaleMode, boolean autoRotate, int g_devicePixel, PrimitiveHolder assetUrl, PrimitiveHolder assetType, FilteredListY assetList)
	{
		assert(null != assetUrl);
		assert(null != assetType);
		assert(null != assetList);
		
		if (! directoryCache.directoryExists(path) || (0L == directoryCache.getDirInfo(path).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int ret = super.fetchDownloadStatus(downloadStatusList, assetUrl, assetType);
			if (0 != ret)
				return ret ;
			else if (0 != downloadStatusList.get(0).progress)
				return downloadStatusList.get(0).progress ;
			
			ensureParentCached(path, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(path);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(path, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(path);
		assert(0 != dirEntry.size);
		return super.loadImageFile(path, dirEntry.size, type, autoCrop, targetWidth, targetHeight, whichSide, scaleMode, autoRotate, g_devicePixel, assetUrl, assetType, assetList);
	}
	
	/**
	 * Same flow, but keyed by file entries, where a status of 1 also forces a new fetch even when
	 * a size is cached.
	 */
	public int loadStatusCached(String path, boolean autoCache, PrimitiveHolder assetUrl, PrimitiveHolder assetType)
	{
		assert(null != assetUrl);
		assert(null != assetType);
		
		PrimitiveHolder parentPath = new PrimitiveHolder();
		PrimitiveHolder fileName = new PrimitiveHolder();
		
		// Splits path into parentPath and fileName; both are used only when the file entry must be
		// created.
		splitPath(path, parentPath, fileName) ;
		// refetch when the file is unknown, has no size yet, or its status is 1
		if ((!directoryCache.hasFileAt(path)) || (0L == directoryCache.getFileInfo(path).size) || (directoryCache.getFileInfo(path).status == 1))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int ret = super.fetchDownloadStatus(downloadStatusList, assetUrl, assetType);
			if (0 != ret)
				return ret;
			else if (0 != downloadStatusList.get(0).progress)
			{
				return downloadStatusList.get(0).progress ;
			}
			
			// Caches the parent directory and then creates the file entry under it if absent, so
			// getFileInfo(path) below finds an entry to update.
			ensureParentCached(parentPath.getStringValue(), directoryCache) ;
			if (! directoryCache.hasFile(parentPath.getStringValue(),fileName.getStringValue()))
				directoryCache.createFile(parentPath.getStringValue(), fileName.getStringValue());
			
			FileEntry fileEntry = directoryCache.getFileInfo(path);
			fileEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setFileInfoAt(path, fileEntry);
		}
		
		FileEntry fileEntry = directoryCache.getFileInfo(path);
		assert(0 != fileEntry.size);
		
		return super.loadStatus( path, fileEntry.size, autoCache, assetUrl, assetType);
	}
	
	/**
	 * The download status here fills path and assetType, the same holders the base loadUrl later
	 * gets.
	 */
	public int loadUrlCached(String url, PrimitiveHolder foundOnDisk, PrimitiveHolder path, PrimitiveHolder assetType)
	{
		assert(null != foundOnDisk);
		assert(null != path);
		assert(null != assetType);
		
		if (! directoryCache.directoryExists(url) || (0L == directoryCache.getDirInfo(url).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = url ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int ret = super.fetchDownloadStatus(downloadStatusList, path, assetType);
			if (0 != ret)
				return ret ;
			else if (0 != downloadStatusList.get(0).progress)
			{
				// Unlike the other methods, a nonzero progress is not returned. It sets
				// foundOnDisk to false and returns 0, so the caller sees success with nothing on
				// disk yet.
				foundOnDisk.setBooleanValue(false);
				return 0 ;
			}
			
			ensureParentCached(url, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(url);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(url, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(url);
		assert(0 != dirEntry.size);
		return super.loadUrl(url, dirEntry.size, foundOnDisk, path, assetType);
	}
	
	/**
	 * Same cache-then-load flow as loadImageCached, ending in the base loadAsset, which fills
	 * fileVersionInfoList, path and assetType.
	 */
	public int loadAssetCached(String url, FileVersionInfoList fileVersionInfoList, PrimitiveHolder path, PrimitiveHolder assetType)
	{
		assert(null != fileVersionInfoList);
		assert(null != path);
		assert(null != assetType);
		
		if (! directoryCache.directoryExists(url) || (0L == directoryCache.getDirInfo(url).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = url ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;

			int ret = super.fetchDownloadStatus(downloadStatusList, path, assetType);
			if (0 != ret)
				return ret ;
			else if (0 != downloadStatusList.get(0).progress)
				return downloadStatusList.get(0).progress ;

			ensureParentCached(url, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(url);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(url, dirEntry);
		}

		DirEntry dirEntry = directoryCache.getDirInfo(url);
		assert(0 != dirEntry.size);
		return super.loadAsset(url, dirEntry.size, fileVersionInfoList, path, assetType);
	}
	
	/**
	 * Same size check as the loaders, then a save whose success also updates the cached entry's
	 * path and modified fields.
	 */
	public int saveCached(String path, String fileName, PrimitiveHolder assetUrl, PrimitiveHolder assetType)
	{
		assert(assetUrl != null);
		assert(assetType != null);
		
		// The size is compared with int 0 here, which Java widens, so the test matches the 0L
		// tests elsewhere.
		if (! directoryCache.directoryExists(path) || (0 == directoryCache.getDirInfo(path).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int ret = super.fetchDownloadStatus(downloadStatusList, assetUrl, assetType);
			if (0 != ret)
				return ret ;
			else if (0 != downloadStatusList.get(0).progress)
			{
				return downloadStatusList.get(0).progress ;
			}
			
			ensureParentCached(path, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(path);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(path, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(path);
		assert(0 != dirEntry.size);
		
		// Local holder that save fills with the long value later stored as the entry's modified
		// time.
		PrimitiveHolder tmpPath = new PrimitiveHolder() ;
		
		int err = super.save(path, dirEntry.size, fileName, tmpPath, assetUrl, assetType) ;
		
		// On a failed save the cached entry keeps its old path and modified values.
		if (0 != err)
		{
			return err ;
		}
		
		// The entry's path field now holds the saved file name, while its key in the cache is
		// still the original path.
		dirEntry.path = fileName ;
		dirEntry.modified = tmpPath.getLongValue() ;
		
		directoryCache.setDirectoryInfo(path, dirEntry);
		
		return err ;
	}
	
	/**
	 * The err and ret holders are lent to the status fetch before the read fills them with its own
	 * results.
	 */
	public int readCachedFile(String path, long byteOffset, String charEncoding, String flags, PrimitiveHolder err, PrimitiveHolder ret)
	{
		assert(null != err);
		assert(null != ret);
		
		if (! directoryCache.directoryExists(path) || (0L == directoryCache.getDirInfo(path).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int retTmp = super.fetchDownloadStatus(downloadStatusList, err, ret);
			if (0 != retTmp)
				return retTmp ;
			else if (0 != downloadStatusList.get(0).progress)
			{
				return downloadStatusList.get(0).progress ;
			}
			
			ensureParentCached(path, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(path);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(path, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(path);
		assert(0 != dirEntry.size);
		
		// Builds a one-entry request list marked as cached, carrying the cached size and the
		// caller's byteOffset, so the base readFile can start reading partway into the data.
		SortedEntryList sortedEntryList = new SortedEntryList() ;
		EntryRequest assetEntry = new EntryRequest() ;
		assetEntry.path = path ;
		assetEntry.size = dirEntry.size ;
		assetEntry.cached = true ;
		assetEntry.offset = byteOffset ;
		sortedEntryList.add(assetEntry) ;
		return super.readFile(sortedEntryList, charEncoding, flags, err, ret);
	}
	
	/**
	 * Same cache-then-read flow, passing true to the base readText next to the caller's BOM flag
	 * and encoding.
	 */
	public int readCachedText(String path, boolean utf8BOM, String charEncoding, PrimitiveHolder err, PrimitiveHolder ret)
	{
		assert(null != err);
		assert(null != ret);
		
		if (! directoryCache.directoryExists(path) || (0L == directoryCache.getDirInfo(path).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = path ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int retTmp = super.fetchDownloadStatus(downloadStatusList, err, ret);
			if (0 != retTmp)
				return retTmp ;
			else if (0 != downloadStatusList.get(0).progress)
			{
				return downloadStatusList.get(0).progress ;
			}
			
			ensureParentCached(path, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(path);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(path, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(path);
		assert(0 != dirEntry.size);
		return super.readText(path, dirEntry.size, true, utf8BOM, charEncoding, err, ret);
	}
	
	/**
	 * Same cache-then-read flow for srcEntry, passing true and the caller's parse options to the
	 * base readSource, which fills sourceResponse.
	 */
	public int readCachedSource(String srcEntry, String format, boolean useUtf8, boolean dateFormat, String dateSource, String infoString, boolean hasEntityList, int flags, ItemEntryList sourceResponse, PrimitiveHolder err, PrimitiveHolder ret)
	{
		assert(null != err);
		assert(null != ret);
		
		if (! directoryCache.directoryExists(srcEntry) || (0L == directoryCache.getDirInfo(srcEntry).size))
		{
			DownloadStatusList downloadStatusList = new DownloadStatusList() ;
			DownloadStatus downloadStatus = new DownloadStatus() ;
			downloadStatus.path = srcEntry ;
			downloadStatus.active = false ;
			downloadStatusList.add(downloadStatus) ;
			
			int retTmp = super.fetchDownloadStatus(downloadStatusList, err, ret);
			if (0 != retTmp)
				return retTmp ;
			else if (0 != downloadStatusList.get(0).progress)
			{
				return downloadStatusList.get(0).progress ;
			}
			
			ensureParentCached(srcEntry, directoryCache) ;
			DirEntry dirEntry = directoryCache.getDirInfo(srcEntry);
			dirEntry.size = downloadStatusList.get(0).bytesReceived ;
			directoryCache.setDirectoryInfo(srcEntry, dirEntry);
		}
		
		DirEntry dirEntry = directoryCache.getDirInfo(srcEntry);
		assert(0 != dirEntry.size);
		return super.readSource(srcEntry, dirEntry.size, true, format, useUtf8, dateFormat, dateSource, infoString, hasEntityList, flags, sourceResponse, err, ret);
	}
	
}
