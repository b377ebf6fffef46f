/*
 * Puts a directory cache in front of the base level's loaders. Each public method looks a path up
 * in directoryCache. If the entry is missing, has size 0, or (for file entries) has nodeType 1,
 * the method asks the base level's fetchStatus for a one-entry, non-recursive status, records the
 * reported size in the cache, then passes that cached size to the matching base loader.
 * resolveCached, resolveCachedDir and readCachedSize work on file entries; readCachedStream,
 * readCachedFile, readCachedRange and readCachedPage work on directory entries. The cache is the
 * only state kept between calls, so a size recorded once lets later calls for the same path skip
 * the fetch.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.ConfigStrings;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.PrimitiveHolder;
import java.util.HashMap;

/**
 * SourceHero level that keeps a directory cache of remote file and directory
 * entries, fetching an entry's status only when the cache cannot supply it.
 */
public class SHCacheLevel extends SourceHeroBase {

	/**
	 * Shared by every method here and public, so entries written by one call or by outside code
	 * decide whether later calls fetch a status or go straight to the loader.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();
	/**
	 * Wraps a raw HashMap so that keys and values go in and come out as Strings; getValue casts
	 * the stored object back to String.
	 */
	private class StringMap extends HashMap {
		void removeEntry(String key) {super.remove(key);}
		String getValue(String key) {return (String) super.get(key);}
		public void store(String key, String value) {super.put(key, value);}
	}

	/**
	 * Resolves a remote file through the cache, fetching its status first when
	 * the cached entry is missing, has no size yet or is marked as a directory.
	 * @param absFileName The path of the file, used as the cache key.
	 * @param fileSizeString [OUT] filled by the base level; its value is split
	 *     into parent and child name to update the cached entry's name.
	 * @param resourceIDString [OUT] filled by the base level.
	 * @param modifiedTimeString [OUT] filled by the base level.
	 * @return 0 on success, otherwise the error code of the failed step.
	 */
	public int resolveCached(String absFileName,
			PrimitiveHolder fileSizeString,
			PrimitiveHolder resourceIDString,
			PrimitiveHolder modifiedTimeString) {
		// These checks run only when the JVM has assertions enabled; otherwise a null holder
		// surfaces later, where the base level or the final splitPath first uses it.
		assert(resourceIDString != null);
		assert(fileSizeString != null);
		assert(modifiedTimeString != null);
		FileEntry fileEntry;
		PrimitiveHolder childName = new PrimitiveHolder();
		PrimitiveHolder parentName = new PrimitiveHolder();
		// The parent and child parts are needed only on the fetch path, to create the entry under
		// its parent when the cache lacks it.
		splitPath(absFileName, parentName, childName);
		int retval;
		long fileSize;
		//Check to see if File exists in cache as allocated and with non-zero file size
		boolean fileExists = (this.directoryCache.hasFileAt(absFileName));
		// The || short-circuits, so getFileInfo is reached only once hasFileAt has confirmed an
		// entry. For example, a cached entry with size 4096 and nodeType 0 skips the fetch, while
		// size 0 or nodeType 1 forces it.
		if(
				(!fileExists) ||
				(0 == this.directoryCache.getFileInfo(absFileName).size) ||
				(1 == this.directoryCache.getFileInfo(absFileName).nodeType)
		) {
			//Fetch the entry's status and record it in the cache
			DownloadStatusList statusList = new DownloadStatusList();
			// A single, non-recursive request, so statusList.get(0) below is always this entry.
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = absFileName;
			downloadStatus.recursive = false;
			statusList.add(downloadStatus);
			// A nonzero return means the status request itself failed; the entry's own status is
			// checked separately afterwards.
			retval = super.fetchStatus(statusList, resourceIDString, modifiedTimeString);
			if(retval != 0) {
				return retval;
			}
			if(((DownloadStatus) statusList.get(0)).status != 0) {
				return ((DownloadStatus) statusList.get(0)).status;
			}
			// Makes sure the parent path is present in the cache before hasFile and createFile
			// look the child up under it.
			ensureParentCached(parentName.getStringValue(), directoryCache);
			if(!this.directoryCache.hasFile(parentName.getStringValue(), childName.getStringValue())) {
				this.directoryCache.createFile(parentName.getStringValue(), childName.getStringValue());
			}
			// The entry is read back after createFile so that a new entry and an existing stale
			// one are both updated the same way before being stored again.
			fileEntry = this.directoryCache.getFileInfo(absFileName);
			fileEntry.size = ((DownloadStatus) statusList.get(0)).size;
			this.directoryCache.setFileInfoAt(absFileName, fileEntry);
		}
		// Reached on both paths, so the size passed on is whatever the cache now holds: the old
		// value on a hit, or the fetched one.
		fileEntry = this.directoryCache.getFileInfo(absFileName);
		fileSize = fileEntry.size;
		// Holds only if the cache hit had a nonzero size or the fetched status reported one; with
		// assertions disabled a zero is passed on unchecked.
		assert(0 != fileSize);
		// The base level fills the three output holders; fileSizeString then carries a path-like
		// value that is split below.
		retval = super.loadSizeFromSource(absFileName, fileSize, fileSizeString, resourceIDString, modifiedTimeString);
		if(retval != 0) {
			return retval;
		}
		// Reuses the parentName and childName holders, overwriting the parts of absFileName
		// computed at the start.
		splitPath(fileSizeString.getStringValue(), parentName, childName);
		fileEntry.name = childName.getStringValue();
		// Setting nodeType to 0 and keeping the nonzero size means the next call for this path
		// fails all three fetch conditions and uses the cache directly.
		fileEntry.nodeType = 0;
		this.directoryCache.setFileInfoAt(absFileName, fileEntry);
		return retval;
	}

	/**
	 * Streams a cached directory entry. It sends its nonzero cached size straight to
	 * loadCachedStream, and otherwise fetches the status, records the size and then loads. The
	 * file-size and header holders double as fetchStatus outputs.
	 */
	public int readCachedStream(String fileName,
			String rbCWD,
			boolean forHttpRequest,
			boolean sendUncompressed,
			int startByte,
			int maxLocalBytes,
			int transferBlkSize,
			int maxDBBlks,
			ConfigStrings configStrings,
			PrimitiveHolder fileSizeUnsignedInt,
			PrimitiveHolder responseHeader,
			FilteredListY fileList
		) {
		assert(configStrings != null);
		assert(fileSizeUnsignedInt != null);
		assert(responseHeader != null);
		assert(fileList != null);
		int retval;
		DirectoryCache dirCache = this.directoryCache;
		// The && short-circuits so getDirInfo is called only for an existing entry.
		// Long.compare(0, size) != 0 simply means size != 0, so a cached size of 512 returns
		// through the loader without any fetch.
		if(
				(dirCache.directoryExists(fileName)) &&
				(
						(
								Long.compare(0, this.directoryCache.getDirInfo(fileName).size) != 0
						)
				)
		) {
			long dirSize = this.directoryCache.getDirInfo(fileName).size;
			assert(0 != dirSize);
			return super.loadCachedStream(fileName,
					dirSize,
					rbCWD,
					forHttpRequest,
					sendUncompressed,
					startByte,
					maxLocalBytes,
					transferBlkSize,
					maxDBBlks,
					configStrings,
					fileSizeUnsignedInt,
					responseHeader,
					fileList);
		}
		// Reached when the directory entry is absent or has size 0; both cases are handled the
		// same way.
		DownloadStatusList statusList = new DownloadStatusList();
		DownloadStatus downloadStatus = new DownloadStatus();
		downloadStatus.path = fileName;
		downloadStatus.recursive = false;
		statusList.add(downloadStatus);
		// The same holders later given to loadCachedStream receive the fetchStatus outputs first.
		retval = super.fetchStatus(statusList, fileSizeUnsignedInt, responseHeader);
		if(retval != 0) {
			return retval;
		}
		if(((DownloadStatus) statusList.get(0)).status != 0) {
			return ((DownloadStatus) statusList.get(0)).status;
		}
		// Takes the full path rather than a parent part, unlike the file methods; the getDirInfo
		// call that follows expects an entry for fileName afterwards.
		ensureParentCached(fileName, this.directoryCache);
		// The entry is read, given the fetched size and stored again, so the cache keeps the size
		// for later calls.
		DirEntry dirEntry = this.directoryCache.getDirInfo(fileName);
		dirEntry.size = ((DownloadStatus) statusList.get(0)).size;
		this.directoryCache.setDirectoryInfo(fileName, dirEntry);
		// Re-reading from the cache means the loader receives exactly what was stored, not the
		// status field directly.
		long dirSize = this.directoryCache.getDirInfo(fileName).size;
		assert(Long.compare(0, dirSize) != 0);
		return super.loadCachedStream(fileName,
				dirSize,
				rbCWD,
				forHttpRequest,
				sendUncompressed,
				startByte,
				maxLocalBytes,
				transferBlkSize,
				maxDBBlks,
				configStrings,
				fileSizeUnsignedInt,
				responseHeader,
				fileList);
	}

	/**
	 * Follows the same file-entry flow as resolveCached, but hands the cached size to
	 * loadCachedDir, and it neither renames the entry nor resets nodeType afterwards.
	 */
	public int resolveCachedDir(String fileName,
		String absFileName,
		String rbCWD,
		boolean showAppFolders,
		int numFiles,
		int flags,
		int SHEntryMode,
		int sortOid,
		ConfigStrings configStrings,
		PrimitiveHolder fileEntrySize,
		PrimitiveHolder responseHeader) {
		assert(configStrings != null);
		assert(fileEntrySize != null);
		assert(responseHeader != null);
		int retval;
		FileEntry fileEntry;
		PrimitiveHolder childName = new PrimitiveHolder();
		PrimitiveHolder parentName = new PrimitiveHolder();
		splitPath(fileName, parentName, childName);
		//Check to see if File exists in cache as allocated and with non-zero file size
		boolean fileExists =
				this.directoryCache.hasFileAt(fileName);
		// An entry with nodeType 1 is fetched again on every call, because this method never
		// changes nodeType.
		if(
				(!fileExists) ||
				(0 == this.directoryCache.getFileInfo(fileName).size) ||
				(1 == this.directoryCache.getFileInfo(fileName).nodeType)
		) {
			//Fetch the entry's status and record it in the cache
			DownloadStatusList statusList = new DownloadStatusList();
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = fileName;
			downloadStatus.recursive = false;
			statusList.add(downloadStatus);
			// fileEntrySize and responseHeader receive the fetchStatus outputs first and are then
			// passed on to loadCachedDir.
			retval = super.fetchStatus(statusList, fileEntrySize, responseHeader);
			if(retval != 0) {
				return retval;
			}
			if(((DownloadStatus) statusList.get(0)).status != 0) {
				return ((DownloadStatus) statusList.get(0)).status;
			}
			ensureParentCached(parentName.getStringValue(), directoryCache);
			if(!this.directoryCache.hasFile(parentName.getStringValue(), childName.getStringValue())) {
				this.directoryCache.createFile(parentName.getStringValue(), childName.getStringValue());
			}
			fileEntry = this.directoryCache.getFileInfo(fileName);
			fileEntry.size = ((DownloadStatus) statusList.get(0)).size;
			this.directoryCache.setFileInfoAt(fileName, fileEntry);
		}
		// On a cache hit this is the previously stored size; on a miss it is the size just written
		// in the block above.
		long fileSize = this.directoryCache.getFileInfo(fileName).size;
		assert(0 != fileSize);
		return super.loadCachedDir(fileName,
				fileSize,
				absFileName,
				rbCWD,
				showAppFolders,
				numFiles,
				flags,
				SHEntryMode,
				sortOid,
				configStrings,
				fileEntrySize,
				responseHeader
		);
	}

	/**
	 * Same file-entry flow as resolveCachedDir; the extra offset argument goes unchanged to
	 * loadCachedSize together with the cached size.
	 */
	public int readCachedSize(String fileName,
			long offset,
			String absFileName,
			boolean showAppFolders,
			int numFiles,
			int flags,
			int SHEntryMode,
			int sortOid,
			ConfigStrings configStrings,
			PrimitiveHolder fileEntrySize,
			PrimitiveHolder responseHeader) {
		assert(configStrings != null);
		assert(fileEntrySize != null);
		assert(responseHeader != null);
		int retval;
		FileEntry fileEntry;
		PrimitiveHolder childName = new PrimitiveHolder();
		PrimitiveHolder parentName = new PrimitiveHolder();
		splitPath(fileName, parentName, childName);
		//Check to see if File exists in cache as allocated and with non-zero file size
		boolean fileExists =
				this.directoryCache.hasFileAt(fileName);
		// As in the other file methods, a size of 0 or a nodeType of 1 counts as a miss, and
		// short-circuiting avoids reading an entry that does not exist.
		if(
				(!fileExists) ||
				(0 == this.directoryCache.getFileInfo(fileName).size) ||
				(1 == this.directoryCache.getFileInfo(fileName).nodeType)
		) {
			//Fetch the entry's status and record it in the cache
			DownloadStatusList statusList = new DownloadStatusList();
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = fileName;
			downloadStatus.recursive = false;
			statusList.add(downloadStatus);
			retval = super.fetchStatus(statusList, fileEntrySize, responseHeader);
			if(retval != 0) {
				return retval;
			}
			if(((DownloadStatus) statusList.get(0)).status != 0) {
				return ((DownloadStatus) statusList.get(0)).status;
			}
			ensureParentCached(parentName.getStringValue(), directoryCache);
			if(!this.directoryCache.hasFile(parentName.getStringValue(), childName.getStringValue())) {
				this.directoryCache.createFile(parentName.getStringValue(), childName.getStringValue());
			}
			fileEntry = this.directoryCache.getFileInfo(fileName);
			fileEntry.size = ((DownloadStatus) statusList.get(0)).size;
			this.directoryCache.setFileInfoAt(fileName, fileEntry);
		}
		long fileSize = this.directoryCache.getFileInfo(fileName).size;
		assert(0 != fileSize);
		// The loader gets both the cached size and the caller's offset; this method does not
		// compare or limit them.
		return super.loadCachedSize(fileName,
				fileSize,
				offset,
				absFileName,
				showAppFolders,
				numFiles,
				flags,
				SHEntryMode,
				sortOid,
				configStrings,
				fileEntrySize,
				responseHeader
		);
	}

	/**
	 * Same directory-entry flow as readCachedStream; filterType passes through unchanged to
	 * loadCachedFile.
	 */
	public int readCachedFile(String fileName,
								 String rbCWD,
								 String filterType,
								 boolean forHttpRequest,
								 boolean sendUncompressed,
								 int startByte,
								 int maxLocalBytes,
								 int transferBlkSize,
								 int maxDBBlks,
								 ConfigStrings configStrings,
								 PrimitiveHolder fileSizeUnsignedInt,
								 PrimitiveHolder responseHeader,
								 FilteredListY fileList
		) {
		assert(configStrings != null);
		assert(fileSizeUnsignedInt != null);
		assert(responseHeader != null);
		assert(fileList != null);
		int retval;
		DirectoryCache dirCache = this.directoryCache;
		// A hit requires both an existing directory entry and a nonzero cached size; a size of 0
		// triggers a fresh status fetch.
		if(
				(dirCache.directoryExists(fileName)) &&
				(
					(
						Long.compare(0, this.directoryCache.getDirInfo(fileName).size) != 0
					)
				)
		) {
			long dirSize = this.directoryCache.getDirInfo(fileName).size;
			assert(0 != dirSize);
			return super.loadCachedFile(fileName,
					dirSize,
					rbCWD,
					filterType,
					forHttpRequest,
					sendUncompressed,
					startByte,
					maxLocalBytes,
					transferBlkSize,
					maxDBBlks,
					configStrings,
					fileSizeUnsignedInt,
					responseHeader,
					fileList);
		}
		DownloadStatusList statusList = new DownloadStatusList();
		DownloadStatus downloadStatus = new DownloadStatus();
		downloadStatus.path = fileName;
		downloadStatus.recursive = false;
		statusList.add(downloadStatus);
		retval = super.fetchStatus(statusList, fileSizeUnsignedInt, responseHeader);
		if(retval != 0) {
			return retval;
		}
		if(((DownloadStatus) statusList.get(0)).status != 0) {
			return ((DownloadStatus) statusList.get(0)).status;
		}
		// The full path goes to ensureParentCached before the entry for it is read and updated.
		ensureParentCached(fileName, this.directoryCache);
		DirEntry dirEntry = this.directoryCache.getDirInfo(fileName);
		dirEntry.size = ((DownloadStatus) statusList.get(0)).size;
		this.directoryCache.setDirectoryInfo(fileName, dirEntry);
		long dirSize = this.directoryCache.getDirInfo(fileName).size;
		assert(Long.compare(0, dirSize) != 0);
		return super.loadCachedFile(fileName,
				dirSize,
				rbCWD,
				filterType,
				forHttpRequest,
				sendUncompressed,
				startByte,
				maxLocalBytes,
				transferBlkSize,
				maxDBBlks,
				configStrings,
				fileSizeUnsignedInt,
				responseHeader,
				fileList);
	}

	/**
	 * Same directory-entry flow; the caller's fileSize is a separate argument from the cached
	 * dirSize, and loadCachedRange receives both.
	 */
	public int readCachedRange(String filePathAndName,
		String rbLowerFileName,
		long fileSize,
		boolean forHttpRequest,
		boolean sendUncompressed,
		int startByte,
		int maxLocalBytes,
		int transferBlkSize,
		int maxDBBlks,
		ConfigStrings configStrings,
		PrimitiveHolder fileSizeUnsignedInt,
		PrimitiveHolder responseHeader,
		FilteredListY fileList
	) {
		assert(configStrings != null);
		assert(fileSizeUnsignedInt != null);
		assert(responseHeader != null);
		assert(fileList != null);
		int retval;
		DirectoryCache dirCache = this.directoryCache;
		// The cache lookup uses filePathAndName; rbLowerFileName and fileSize are used only as
		// loader arguments.
		if(
				(dirCache.directoryExists(filePathAndName)) &&
				(
						(
								Long.compare(0, this.directoryCache.getDirInfo(filePathAndName).size) != 0
						)
				)
		) {
			long dirSize = this.directoryCache.getDirInfo(filePathAndName).size;
			assert(0 != dirSize);
			return super.loadCachedRange(filePathAndName,
					dirSize,
					rbLowerFileName,
					fileSize,
					forHttpRequest,
					sendUncompressed,
					startByte,
					maxLocalBytes,
					transferBlkSize,
					maxDBBlks,
					configStrings,
					fileSizeUnsignedInt,
					responseHeader,
					fileList);
		}
		DownloadStatusList statusList = new DownloadStatusList();
		DownloadStatus downloadStatus = new DownloadStatus();
		downloadStatus.path = filePathAndName;
		downloadStatus.recursive = false;
		statusList.add(downloadStatus);
		retval = super.fetchStatus(statusList, fileSizeUnsignedInt, responseHeader);
		if(retval != 0) {
			return retval;
		}
		if(((DownloadStatus) statusList.get(0)).status != 0) {
			return ((DownloadStatus) statusList.get(0)).status;
		}
		// The full path goes to ensureParentCached, so getDirInfo below has an entry for
		// filePathAndName.
		ensureParentCached(filePathAndName, this.directoryCache);
		DirEntry dirEntry = this.directoryCache.getDirInfo(filePathAndName);
		dirEntry.size = ((DownloadStatus) statusList.get(0)).size;
		this.directoryCache.setDirectoryInfo(filePathAndName, dirEntry);
		long dirSize = this.directoryCache.getDirInfo(filePathAndName).size;
		assert(Long.compare(0, dirSize) != 0);
		return super.loadCachedRange(filePathAndName,
				dirSize,
				rbLowerFileName,
				fileSize,
				forHttpRequest,
				sendUncompressed,
				startByte,
				maxLocalBytes,
				transferBlkSize,
				maxDBBlks,
				configStrings,
				fileSizeUnsignedInt,
				responseHeader,
				fileList);
	}


	/**
	 * Same directory-entry flow, keyed on rbLowerFileName; rbUpperFileName and the listing options
	 * pass through to loadCachedPage untouched.
	 */
	public int readCachedPage(String rbLowerFileName,
		String rbUpperFileName,
		boolean wildcards,
		boolean forHttpRequest,
		boolean pairsMode,
		int numOfLists,
		int reverseFileSort,
		boolean sortRandomly,
		int charT,
		int subDirMode,
		String intendent,
		ConfigStrings configStrings,
		boolean badwolf,
		PrimitiveHolder httpResponse,
		PrimitiveHolder responseHeader,
		FilteredListY fileList
		) {
		assert(configStrings != null);
		assert(httpResponse != null);
		assert(responseHeader != null);
		assert(fileList != null);
		int retval;
		DirectoryCache dirCache = this.directoryCache;
		// Only rbLowerFileName is checked in the cache; rbUpperFileName plays no part in deciding
		// whether to fetch.
		if(
				(dirCache.directoryExists(rbLowerFileName)) &&
				(
						(
								Long.compare(0, this.directoryCache.getDirInfo(rbLowerFileName).size) != 0
						)
				)
		) {
			long dirSize = this.directoryCache.getDirInfo(rbLowerFileName).size;
			assert(0 != dirSize);
			return super.loadCachedPage(rbLowerFileName,
					dirSize,
					rbUpperFileName,
					wildcards,
					forHttpRequest,
					pairsMode,
					numOfLists,
					reverseFileSort,
					sortRandomly,
					charT,
					subDirMode,
					intendent,
					configStrings,
					badwolf,
					httpResponse,
					responseHeader,
					fileList);
		}
		DownloadStatusList statusList = new DownloadStatusList();
		DownloadStatus downloadStatus = new DownloadStatus();
		downloadStatus.path = rbLowerFileName;
		downloadStatus.recursive = false;
		statusList.add(downloadStatus);
		// httpResponse stands in as fetchStatus's first output holder here, where the other
		// directory methods pass their size holder.
		retval = super.fetchStatus(statusList, httpResponse, responseHeader);
		if(retval != 0) {
			return retval;
		}
		if(((DownloadStatus) statusList.get(0)).status != 0) {
			return ((DownloadStatus) statusList.get(0)).status;
		}
		// As in the other directory methods, the full path goes to ensureParentCached before its
		// entry is updated with the fetched size.
		ensureParentCached(rbLowerFileName, this.directoryCache);
		DirEntry dirEntry = this.directoryCache.getDirInfo(rbLowerFileName);
		dirEntry.size = ((DownloadStatus) statusList.get(0)).size;
		this.directoryCache.setDirectoryInfo(rbLowerFileName, dirEntry);
		long dirSize = this.directoryCache.getDirInfo(rbLowerFileName).size;
		assert(Long.compare(0, dirSize) != 0);
		// Hands over the size read back from the cache, so a later call for this path takes the
		// early branch above without fetching.
		return super.loadCachedPage(rbLowerFileName,
				dirSize,
				rbUpperFileName,
				wildcards,
				forHttpRequest,
				pairsMode,
				numOfLists,
				reverseFileSort,
				sortRandomly,
				charT,
				subDirMode,
				intendent,
				configStrings,
				badwolf,
				httpResponse,
				responseHeader,
				fileList);
	}
}
