/*
 * Keeps a local DirectoryCache of lengths for remote paths and wraps the SourceHeroBase operations
 * so that each gets the length it needs. Each public method first checks the cache for the path or
 * paths it touches. When an entry is missing or has length zero, it fetches one through
 * super.download and records the downloaded length. It then passes the cached length to the
 * matching superclass call. Results are 0 on success; otherwise they are the nonzero code from
 * download or the base operation, or a nonzero perProgress from the download.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FilteredListV;
import com.talreren.sourcehero.common.PrimitiveHolder;

import java.util.Calendar;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {

	/**
	 * Created per instance and the only field, so every method reads and updates lengths in this
	 * one cache.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	private class StringMap extends HashMap{

		StringMap() {}

		void removeEntry(String key) {
			super.remove(key);
		}
	
		String getValue(String key) {
			return (String)super.get(key);
		}
		
		public void store(String key, String value) {
			super.put(key, value);
		}

	}

	/**
	 * Makes sure a usable file entry exists, then calls the base setEntrySize with the cached
	 * length and the requested size. On success it renames the cache entry after createdPath.
	 */
	public int setEntrySize(String path, long size, PrimitiveHolder createdPath, PrimitiveHolder errorID, PrimitiveHolder errorMsg)
	{
		assert(errorID != null);
		assert(errorMsg != null);
		assert(createdPath != null);

		int rc = 0;
		PrimitiveHolder dirname = new PrimitiveHolder();
		PrimitiveHolder filename = new PrimitiveHolder();
		// Split before the download check because the directory and file name are needed to create
		// a missing file entry.
		splitPath(path, dirname, filename);

		// Downloads when there is no entry, when its length is 0, or when cacheState is 1. This
		// method itself sets cacheState to 1 on success, so a second call on the same path always
		// downloads again first.
		if (!directoryCache.hasFileAt(path) || directoryCache.getFileInfo(path).length == 0 || directoryCache.getFileInfo(path).cacheState == 1)
		{
			DownloadStatusList fileDetails = new DownloadStatusList();
			DownloadStatus detail = new DownloadStatus();
			detail.path = path;
			detail.downloading = false;
			fileDetails.add(detail);

			// A single DownloadStatus is sent, so index 0 below is always this path's result.
			rc = super.download(fileDetails, errorID, errorMsg);
			if (rc != 0)
			{
				return rc;
			}

			// A perProgress of 0 means the download finished; any other value ends the method and
			// is returned to the caller as its result code.
			if (fileDetails.get(0).perProgress == 0)
			{
				// The parent directory must be in the cache before createFile can add a file under
				// it.
				ensureParentCached(dirname.getStringValue(), directoryCache);
				boolean exist = directoryCache.hasFile(dirname.getStringValue(), filename.getStringValue());
				if (!exist)
				{
					directoryCache.createFile(dirname.getStringValue(), filename.getStringValue());
				}
				FileEntry cacheEntry = directoryCache.getFileInfo(path);
				// The downloaded length becomes the cached length, which is why a zero length is
				// treated as needing a download.
				cacheEntry.length = fileDetails.get(0).downloadedLen;

				directoryCache.setFileInfoAt(path, cacheEntry);
			}
			else
			{
				return fileDetails.get(0).perProgress;
			}
		}

		FileEntry entry = directoryCache.getFileInfo(path);
		long localLen = entry.length;
		assert(0 != localLen);

		// createdPath receives the path produced by the base call and is read only when rc is 0.
		rc = super.setEntrySize(path, localLen, size, createdPath, errorID, errorMsg);

		if (rc == 0)
		{
			// The same holders are reused, so dirname and filename now describe createdPath, not
			// the original path. The entry is still stored under the original path key.
			splitPath(createdPath.getStringValue(), dirname, filename);
			entry.name = filename.getStringValue();
			entry.cacheState = 1;
			directoryCache.setFileInfoAt(path, entry);
		}
		return rc;
	}

	/**
	 * Ensures both source and dest have nonzero cached lengths, then passes both to the base
	 * copyEntry. After a successful copy it records the source length on a subdirectory of dest
	 * named after the source's last path part.
	 */
	public int copyEntry(String source, String dest, String optversion, PrimitiveHolder errorID, PrimitiveHolder errorMsg)
	{

		assert(errorID != null);
		assert(errorMsg != null);

		long sourceLength = 0;
		int rc = 0;
		DownloadStatusList fileDetails;
		DownloadStatus detail;

		// Directory paths are checked with directoryExists and getDirInfo, unlike the file checks
		// in setEntrySize. There is no cacheState test here.
		if (!directoryCache.directoryExists(source) || (directoryCache.getDirInfo(source).length == 0))
		{
			fileDetails = new DownloadStatusList();
			detail = new DownloadStatus();

			detail.path = source;
			detail.downloading = false;

			fileDetails.add(detail);

			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (0 != fileDetails.get(0).perProgress)
			{
				return fileDetails.get(0).perProgress;
			}

			ensureParentCached(source, directoryCache); //creating a virtual filesystem from server data, so directories must exist before this method is called.
			DirEntry entry = directoryCache.getDirInfo(source);
			entry.length = fileDetails.get(0).downloadedLen;
			directoryCache.setDirectoryInfo(source, entry);
		}


		// Same fetch as for the source. The source is fetched first, so a failure there returns
		// before dest is touched.
		if (!directoryCache.directoryExists(dest) || (0 == directoryCache.getDirInfo(dest).length))
		{
			fileDetails = new DownloadStatusList();
			detail = new DownloadStatus();

			detail.path = dest;
			detail.downloading = false;

			fileDetails.add(detail);
			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (0 != fileDetails.get(0).perProgress)
			{
				return fileDetails.get(0).perProgress;
			}

			ensureParentCached(dest, directoryCache); //creating a virtual filesystem from server data, so directories must exist before this method is called.
			DirEntry entry = directoryCache.getDirInfo(dest);
			entry.length = fileDetails.get(0).downloadedLen;
			directoryCache.setDirectoryInfo(dest, entry);
		}

		// Both lengths are read after both fetches, so they reflect any values just downloaded.
		sourceLength = directoryCache.getDirInfo(source).length;
		assert(0 != sourceLength);
		//if there weren't any file size info locally, then it must be 0 to indicate that
		long targetLength = directoryCache.getDirInfo(dest).length;

		assert(0 != targetLength);

		rc = super.copyEntry(source, sourceLength, dest, targetLength, true, optversion, errorID, errorMsg);

		// On failure the cache is left as it was after the fetches.
		if (rc != 0)
		{
			return rc;
		}

		if (directoryCache.directoryExists(source))
		{
			directoryCache.removeEntryAt(source);
		}

		PrimitiveHolder dirname = new PrimitiveHolder();
		PrimitiveHolder filename = new PrimitiveHolder();
		splitPath(source, dirname, filename);
		// Example: if splitPath gives filename "b", then dest "/a" gives "/a/b", and dest "/a/"
		// also gives "/a/b" instead of "/a//b".
		String newSubdir = "";

		if (dest.endsWith("/"))
		{
			newSubdir = dest + filename.getStringValue();
		}
		else
		{
			newSubdir = dest + "/" + filename.getStringValue();
		}

		if (!directoryCache.directoryExists(newSubdir))
		{
			// createDirectory takes the parent and child name separately, while the lookup below
			// uses the joined newSubdir path.
			directoryCache.createDirectory(dest, filename.getStringValue());
		}

		DirEntry entry = directoryCache.getDirInfo(newSubdir);
		// The copy receives the source's cached length, not a newly downloaded one.
		entry.length = sourceLength;
		directoryCache.setDirectoryInfo(newSubdir, entry);
		return rc;

	}

	/**
	 * Fetches lengths for currentDir and dest, not for source. The base moveEntry receives
	 * currentDir's length as the source length.
	 */
	public int moveEntry(String source, String currentDir, String dest, boolean toTrash, boolean fromTrash, String optversion, PrimitiveHolder errorID, PrimitiveHolder errorMsg)
	{

		assert(errorID != null);
		assert(errorMsg != null);

		long targetLength = 0, sourceLength = 0;
		int rc = 0;
		DownloadStatusList fileDetails;
		DownloadStatus detail;

		// The fetch for currentDir runs first; a nonzero rc or perProgress returns before dest is
		// checked.
		if (!directoryCache.directoryExists(currentDir) || (0 == directoryCache.getDirInfo(currentDir).length))
		{
			fileDetails = new DownloadStatusList();
			detail = new DownloadStatus();

			detail.path = currentDir;
			detail.downloading = false;

			fileDetails.add(detail);
			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (0 != fileDetails.get(0).perProgress)
			{
				return fileDetails.get(0).perProgress;
			}

			ensureParentCached(currentDir, directoryCache); //creating a virtual filesystem from server data, so directories must exist before this method is called.
			DirEntry entry = directoryCache.getDirInfo(currentDir);
			entry.length = fileDetails.get(0).downloadedLen;
			directoryCache.setDirectoryInfo(currentDir, entry);
		}

		if (!directoryCache.directoryExists(dest) || (0 == directoryCache.getDirInfo(dest).length))
		{
			fileDetails = new DownloadStatusList();
			detail = new DownloadStatus();

			detail.path = dest;
			detail.downloading = false;

			fileDetails.add(detail);
			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (0 != fileDetails.get(0).perProgress)
			{
				return fileDetails.get(0).perProgress;
			}

			ensureParentCached(dest, directoryCache); //creating a virtual filesystem from server data, so directories must exist before this method is called.
			DirEntry entry = directoryCache.getDirInfo(dest);
			entry.length = fileDetails.get(0).downloadedLen;
			directoryCache.setDirectoryInfo(dest, entry);
		}

		sourceLength = directoryCache.getDirInfo(currentDir).length;
		assert(0 != sourceLength);

		//if there weren't any file size info locally, then it must be 0 to indicate that
		targetLength = directoryCache.getDirInfo(dest).length;
		assert(0 != targetLength);


		// The result is returned as is, and the cache is not updated after the move.
		rc = super.moveEntry(source, currentDir, sourceLength, dest, targetLength, toTrash, fromTrash, optversion, errorID, errorMsg);
		return rc;
	}

	/**
	 * Ensures the directory at path has a cached length, then lets the base listModifiedBetween
	 * fill results for the start to end range.
	 */
	public int listModifiedBetween(String path, FilteredListV results, PrimitiveHolder errorID, PrimitiveHolder errorMsg, Calendar start, Calendar end)
	{

		assert(results != null);
		assert(errorID != null);
		assert(errorMsg != null);
		assert(start != null);
		assert(end != null);

		long localLen = 0;
		int rc = 0;

		// A directory with cached length 0 is fetched again, the same as one missing from the
		// cache.
		if (!directoryCache.directoryExists(path) || (0 == directoryCache.getDirInfo(path).length))
		{
			DownloadStatusList fileDetails = new DownloadStatusList();
			DownloadStatus detail = new DownloadStatus();

			detail.path = path;
			detail.downloading = false;
			fileDetails.add(detail);

			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (fileDetails.get(0).perProgress == 0)
			{
				ensureParentCached(path, directoryCache); //creating a virtual filesystem from server data, so directories must exist before this method is called.
				DirEntry entry = directoryCache.getDirInfo(path);
				entry.length = fileDetails.get(0).downloadedLen;
				directoryCache.setDirectoryInfo(path, entry);
			}
			else
			{
				return fileDetails.get(0).perProgress;
			}
		}

		localLen = directoryCache.getDirInfo(path).length;

		assert(0 != localLen);

		// results is filled only by this base call. An early return from the fetch leaves it
		// untouched.
		rc = super.listModifiedBetween(path, localLen, results, errorID, errorMsg, start, end);

		return rc;
	}

	/**
	 * Ensures the parent path has a cached length and calls the base createEntry. On success it
	 * writes a cache entry for the new child directory.
	 */
	public int createEntry(String path, String targetName, String optversion, PrimitiveHolder errorID, PrimitiveHolder errorMsg)
	{
		assert(errorID != null);
		assert(errorMsg != null);
		assert(directoryCache != null);

		long localLength = 0;
		int rc = 0;

		if (!directoryCache.directoryExists(path) || (0 == directoryCache.getDirInfo(path).length))
		{
			DownloadStatusList fileDetails = new DownloadStatusList();
			DownloadStatus detail = new DownloadStatus();
			detail.path = path;
			detail.downloading = false;

			fileDetails.add(detail);

			rc = super.download(fileDetails, errorID, errorMsg);

			if (rc != 0)
			{
				return rc;
			}

			if (0 == fileDetails.get(0).perProgress)
			{
				ensureParentCached(path, directoryCache);//creating a virtual filesystem from server data,
													 //so directories must exist before this method is called.
				DirEntry entry = directoryCache.getDirInfo(path);
				entry.length = fileDetails.get(0).downloadedLen;
				directoryCache.setDirectoryInfo(path, entry);
			}
			else
			{
				return fileDetails.get(0).perProgress;
			}
		}

		//if there weren't any file size info locally, then it must be 0 to indicate that
		localLength = directoryCache.getDirInfo(path).length;
		assert(0 != localLength);

		PrimitiveHolder actualName = new PrimitiveHolder();
		// actualName is read after the call; the other new PrimitiveHolder output is discarded.
		rc = super.createEntry(path, localLength, targetName, optversion, actualName, new PrimitiveHolder(), errorID, errorMsg);

		if (rc != 0)
		{
			return rc;
		}

		// Joins with exactly one slash: "/a" plus "c" gives "/a/c", and "/a/" plus "c" also gives
		// "/a/c".
		String newDirPath = path;
		if (!path.endsWith("/"))
			newDirPath += "/";

		newDirPath += targetName;
		boolean exist = directoryCache.hasSubdirectory(path, targetName);

		if (!exist)
		{
			// ensureParentCached is given the full child path, so that path must exist in the
			// cache before getDirInfo reads it below.
			ensureParentCached(newDirPath, directoryCache);
		}

		DirEntry entry = directoryCache.getDirInfo(newDirPath);
		entry.length = actualName.getLongValue();
		directoryCache.setDirectoryInfo(newDirPath, entry);

		return rc;
	}

	/**
	 * Uses the same file fetch rule as setEntrySize: a missing entry, zero length or cacheState 1
	 * triggers a download. It then sends the cached length with the hash, time and color holders
	 * to the base setFileAttributes.
	 */
	public int setFileAttributes(String path, PrimitiveHolder md5, PrimitiveHolder sha1, Calendar modificationTime, PrimitiveHolder colorsdCount, PrimitiveHolder colorSd, PrimitiveHolder errorID, PrimitiveHolder failedMsg)
	{

		assert(md5 != null);
		assert(sha1 != null);
		assert(modificationTime != null);
		assert(colorsdCount != null);
		assert(colorSd != null);
		assert(errorID != null);
		assert(failedMsg != null);

		int rc = 0;
		long localLen = 0;

		PrimitiveHolder dirnameHolder = new PrimitiveHolder();
		PrimitiveHolder filenameHolder = new PrimitiveHolder();
		splitPath(path, dirnameHolder, filenameHolder);

		if (!directoryCache.hasFileAt(path) || (0 == directoryCache.getFileInfo(path).length) || (1 == directoryCache.getFileInfo(path).cacheState))
		{
			DownloadStatusList fileDetails = new DownloadStatusList();
			DownloadStatus detail = new DownloadStatus();
			detail.path = path;
			detail.downloading = false;

			fileDetails.add(detail);
			// failedMsg is passed where the other methods pass errorMsg.
			rc = super.download(fileDetails, errorID, failedMsg);

			if (rc != 0)
			{
				return rc;
			}


			if (fileDetails.get(0).perProgress == 0)
			{
				ensureParentCached(dirnameHolder.getStringValue(), directoryCache);
				// Creating the file entry only when absent keeps an existing entry in place, and
				// only its length is overwritten.
				if (!directoryCache.hasFile(dirnameHolder.getStringValue(), filenameHolder.getStringValue())) //if it doesn't exist
				{				                                     //create it
					directoryCache.createFile(dirnameHolder.getStringValue(), filenameHolder.getStringValue());
				}
				FileEntry cacheEntry = directoryCache.getFileInfo(path);

				cacheEntry.length = fileDetails.get(0).downloadedLen;

				directoryCache.setFileInfoAt(path, cacheEntry);
			}
			else
			{
				return fileDetails.get(0).perProgress;
			}
		}

		localLen = directoryCache.getFileInfo(path).length;
		assert(0 != localLen);

		// Unlike setEntrySize, success here does not change cacheState or name, so the cached
		// entry stays as it was after the fetch.
		rc = super.setFileAttributes(path, localLen, md5, sha1, modificationTime, colorsdCount, colorSd, errorID, failedMsg);
		//set file attributes won't modify anything on proxy's cache.

		return rc;
	}

}
