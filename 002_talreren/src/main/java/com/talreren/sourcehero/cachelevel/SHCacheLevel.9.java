/*
 * Keeps a local DirectoryCache of directory and file timestamps in step with remote operations
 * done by SourceHeroBase. updateFile, prepareFile and resolveFile each first make sure the target
 * path has a non-zero cached timestamp. When it is missing they fetch it through fetchRemoteStatus
 * and store bytesReceived. They then pass that timestamp to the matching cached operation of the
 * base class. After a successful update or refresh, finished statuses are written back into the
 * cache with bytesSent as the new timestamp, and walkDirectory reconciles the cached children of a
 * directory with a linked chain of FileRecord entries.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirInfoList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.EntryRangeList;
import com.talreren.sourcehero.common.FileIndexList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.FileRecord;

import java.util.Calendar;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {
	/**
	 * Every method here reads and writes this cache; it is public, so code outside the class can
	 * also change it between calls.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();
	/**
	 * Passed as the second argument to createDirectory when walkDirectory creates a directory for
	 * a child record whose childIndex is -1.
	 */
	private String cachePath;
	/**
	 * True when assertions are off for this class. Each guard tests it first, so the
	 * AssertionError checks throw only when assertions are enabled, for example with -ea.
	 */
	private static final boolean assertionsDisabled = !SHCacheLevel.class
			.desiredAssertionStatus();

	/**
	 * A HashMap keyed by path that holds String values; getValue casts the stored value, so a
	 * non-String put through the raw map would fail there with ClassCastException.
	 */
	private class StringMap extends HashMap {
		StringMap() {
		}

		void removeEntry(String path) {
			super.remove(path);
		}

		String getValue(String path) {
			return (String) super.get(path);
		}

		/**
		 * Maps oldPath to newPath, replacing any earlier value for oldPath.
		 */
		public void store(String oldPath, String newPath) {
			super.put(oldPath, newPath);
		}
	}

	/**
	 * Reconciles the cached entries under path with the child records of the record at
	 * firstActionIndex, and always returns true. With scanning set it only refreshes the
	 * directory's own entries through updateCacheEntries and stops.
	 */
	private boolean walkDirectory(String path, ActionList actionList,
			boolean scanning, int firstActionIndex, boolean recurseChildren,
			DirectoryCache cache) {
		updateCacheEntries(path, firstActionIndex, actionList, cache);
		if (scanning) {
			return true;
		}
		ActionList recursedActions = new ActionList();
		IntegerList recursedActionIndices = new IntegerList();
		// follow the chain of child records linked through nextIndex
		int actionIndex = ((FileRecord) actionList.get(firstActionIndex)).childIndex;
		while (0 < actionIndex) {
			FileRecord fileRecord = (FileRecord) actionList.get(actionIndex);
			recursedActions.add(fileRecord);
			// Indices are added in the same order as recursedActions, so position i in both lists
			// describes the same child.
			recursedActionIndices.add(new Integer(actionIndex));
			actionIndex = fileRecord.nextIndex;
		}

		// drop cached entries that no longer have a matching record
		DirInfoList localEntries = new DirInfoList();
		cache.listDirectories(path, localEntries);
		for (int j = 0; j < localEntries.size(); j++) {
			String localEntryName = ((DirEntry) localEntries.get(j)).name;
			boolean localEntryFound = false;
			for (int k = 0; k < recursedActions.size(); k++) {
				// Names match ignoring case, so a cached entry "Docs" is kept when a record is
				// named "docs".
				if (0 == localEntryName
						.compareToIgnoreCase(((FileRecord) recursedActions.get(k)).name)) {
					localEntryFound = true;
					break;
				}
			}

			if (!localEntryFound) {
				// A slash is added only when path does not already end in one: "a" with "b" gives
				// "a/b", and "a/" with "b" also gives "a/b".
				cache.removeEntryAt(new StringBuffer(String.valueOf(path))
						.append(path.endsWith("/") ? "" : "/").append(
								localEntryName).toString());
			}

		}

		for (int i = 0; i < recursedActions.size(); i++) {
			String childPath = new StringBuffer(String.valueOf(path))
					.append(path.endsWith("/") ? "" : "/").append(
							((FileRecord) recursedActions.get(i)).name).toString();
			// Each child record is pushed into the cache before any of its own subdirectories are
			// handled.
			updateCacheEntry(childPath, (FileRecord) recursedActions.get(i), cache);

			if (recurseChildren) {
				DirInfoList dirInfos = new DirInfoList();
				cache.listDirectories(childPath, dirInfos);
				// A childIndex of -1 marks a record with no child chain. A cache directory is
				// created and unhidden for it only when listDirectories found nothing under its
				// path.
				if (((FileRecord) recursedActions.get(i)).childIndex == -1) {

					if (dirInfos.size() <= 0) {
						cache.createDirectory(childPath, cachePath);
						cache.unhide(childPath);
					}
				} else {
					// A positive pending count fails the assertion when assertions are enabled;
					// with assertions off the child's directories are left untouched.
					if (0 < ((FileRecord) recursedActions.get(i)).pending) {
						if (!assertionsDisabled)
							throw new AssertionError();

					} else {
						// Otherwise every cached subdirectory listed under this child is removed.
						for (int k = 0; k < dirInfos.size(); k++) {
							String filePath = new StringBuffer(String
									.valueOf(childPath)).append(
									childPath.endsWith("/") ? "" : "/")
									.append(((DirEntry) dirInfos.get(k)).name)
									.toString();
							cache.removeEntryAt(filePath);
						}

					}
				}
			} else {
				// With recurseChildren false the method calls itself on the child and passes the
				// child's own index, so that record's chain is read next. Recursion depth follows
				// the depth of the record tree.
				walkDirectory(childPath, actionList, scanning,
						((Integer) recursedActionIndices.get(i))
								.intValue(), recurseChildren, cache);
			}
		}

		return true;
	}

	/**
	 * Returns 0 on success. Otherwise it returns the first nonzero code from the remote fetch, the
	 * entry's progress field, or updateCachedFile.
	 */
	public int updateFile(String updateSource, String purpose,
			boolean forceUpdate, String region, boolean pruneUpdate,
			int timeout, int pollInterval, int maxRetries,
			boolean ignoreErrors, PrimitiveHolder cloudError,
			PrimitiveHolder cloudInfo, UploadStatusList uploadResults) {
		if (!assertionsDisabled && cloudError == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudInfo == null)
			throw new AssertionError();
		if (!assertionsDisabled && uploadResults == null)
			throw new AssertionError();
		long localTimestamp = 0L;
		// fetch the remote timestamp when the directory is not cached yet
		if (!(directoryCache.directoryExists(updateSource)
				&& 0L != directoryCache.getDirInfo(updateSource).timestamp)) {
			// A single inactive DownloadStatus asks for the status of updateSource alone.
			int err = 0;
			DownloadStatusList downloadList = new DownloadStatusList();
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = updateSource;
			downloadStatus.active = false;
			downloadList.add(downloadStatus);
			// The return value reports a failure of the call itself, while the entry's progress
			// field carries the per-path error. Both are checked before the cache is touched.
			err = super.fetchRemoteStatus(downloadList, cloudError, cloudInfo);
			if (0 != err)
				return err;
			err = ((DownloadStatus) downloadList.get(0)).progress;
			if (0 != err)
				return err;
			ensureParentCached(updateSource, directoryCache);
			DirEntry dirEntry = directoryCache.getDirInfo(updateSource);
			// bytesReceived becomes the cached timestamp, so later calls on the same path skip the
			// fetch while it stays non-zero.
			dirEntry.timestamp = ((DownloadStatus) downloadList.get(0)).bytesReceived;
			directoryCache.setDirectoryInfo(updateSource, dirEntry);
		}
		// Read back from the cache on both paths, so a cached value and a freshly fetched one are
		// treated alike; a zero here fails the assertion.
		localTimestamp = directoryCache.getDirInfo(updateSource).timestamp;
		if (!assertionsDisabled && 0L == localTimestamp)
			throw new AssertionError();
		int err = super.updateCachedFile(updateSource, localTimestamp, purpose, forceUpdate,
				region, pruneUpdate, timeout, pollInterval, maxRetries,
				ignoreErrors, cloudError, cloudInfo, uploadResults);
		if (0 == err) {
			// First pass: finished entries (progress 0) that are not active are recorded as
			// directories. The path is created in the cache if needed, and bytesSent is stored as
			// the timestamp.
			for (int indexT = 0; indexT < uploadResults.size(); indexT++) {
				if (0 != ((UploadStatus) uploadResults.get(indexT)).progress
						|| ((UploadStatus) uploadResults.get(indexT)).active)
					continue;
				boolean isEnsured = directoryCache
						.directoryExists(((UploadStatus) uploadResults
								.get(indexT)).path);
				if (!isEnsured)
					ensureParentCached(((UploadStatus) uploadResults
							.get(indexT)).path, directoryCache);
				DirEntry dirEntry = directoryCache
						.getDirInfo(((UploadStatus) uploadResults.get(indexT))
								.path);
				dirEntry.timestamp = ((UploadStatus) uploadResults
						.get(indexT)).bytesSent;
				directoryCache.setDirectoryInfo(
						((UploadStatus) uploadResults.get(indexT)).path,
						dirEntry);
			}

			// Second pass: finished active entries are recorded as files. The path is split into
			// directory and file name, both are created when missing, and bytesSent is stored as
			// the file timestamp. Entries with nonzero progress are skipped in both passes.
			for (int indexT = 0; indexT < uploadResults.size(); indexT++) {
				if (0 != ((UploadStatus) uploadResults.get(indexT)).progress)
					continue;
				PrimitiveHolder dirName = new PrimitiveHolder();
				PrimitiveHolder locFileName = new PrimitiveHolder();
				splitPath(((UploadStatus) uploadResults.get(indexT)).path,
						dirName, locFileName);
				if (((UploadStatus) uploadResults.get(indexT)).active) {
					if (!directoryCache.directoryExists(dirName.getStringValue()))
						ensureParentCached(dirName.getStringValue(),
								directoryCache);
					if (!directoryCache.hasFile(dirName.getStringValue(),
							locFileName.getStringValue()))
						directoryCache.createFile(dirName.getStringValue(),
								locFileName.getStringValue());
					FileEntry fileEntry = directoryCache
							.getFileInfo(((UploadStatus) uploadResults.get(indexT))
									.path);
					fileEntry.timestamp = ((UploadStatus) uploadResults
							.get(indexT)).bytesSent;
					directoryCache.setFileInfoAt(
							((UploadStatus) uploadResults.get(indexT)).path,
							fileEntry);
				}
			}

		}
		return err;
	}

	/**
	 * Makes sure filePath has a non-zero cached file timestamp, then passes it with the other
	 * arguments to prepareCachedFile. Returns that call's result or the first fetch error.
	 */
	public int prepareFile(String filePath, StringList deviceNames,
			final int sourceID, final boolean pruneMark, final String region,
			EntryRangeList passPoints, PrimitiveHolder trackingIDsHandle,
			FileIndexList allPlaytimes, PrimitiveHolder cloudError,
			PrimitiveHolder cloudInfo, Calendar minTimestamp,
			Calendar maxTimestamp) {
		// Local copy of the assertion flag, used only for the first check.
		boolean conditional = assertionsDisabled;
		if (!conditional && deviceNames == null)
			throw new AssertionError();
		if (!assertionsDisabled && passPoints == null)
			throw new AssertionError();
		if (!assertionsDisabled && trackingIDsHandle == null)
			throw new AssertionError();
		if (!assertionsDisabled && allPlaytimes == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudError == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudInfo == null)
			throw new AssertionError();
		if (!assertionsDisabled && minTimestamp == null)
			throw new AssertionError();
		if (!assertionsDisabled && maxTimestamp == null)
			throw new AssertionError();
		PrimitiveHolder dirName = new PrimitiveHolder();
		PrimitiveHolder locFileName = new PrimitiveHolder();
		splitPath(filePath, dirName, locFileName);
		long localTimestamp = 0;
		// fetch the remote timestamp when the file is not cached or has kind 1
		if (!(directoryCache.hasFileAt(filePath) && 0L != directoryCache
				.getFileInfo(filePath).timestamp)
				|| directoryCache.getFileInfo(filePath).kind == 1) {
			// Because of short-circuit evaluation, the kind check is reached only when the file is
			// cached with a non-zero timestamp. A cached entry of kind 1 is therefore refetched on
			// every call.
			int err = 0;
			DownloadStatusList downloadList = new DownloadStatusList();
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = filePath;
			downloadStatus.active = false;
			downloadList.add(downloadStatus);
			err = super.fetchRemoteStatus(downloadList, cloudError, cloudInfo);
			if (0 != err)
				return err;
			err = ((DownloadStatus) downloadList.get(0)).progress;
			if (0 != err)
				return err;
			// Unlike updateFile, it ensures the file's parent directory and creates the file entry
			// if missing before setting the timestamp.
			ensureParentCached(dirName.getStringValue(), directoryCache);
			if (!directoryCache.hasFile(dirName.getStringValue(),
					locFileName.getStringValue()))
				directoryCache.createFile(dirName.getStringValue(),
						locFileName.getStringValue());
			FileEntry fileEntry = directoryCache.getFileInfo(filePath);
			fileEntry.timestamp = ((DownloadStatus) downloadList.get(0)).bytesReceived;
			directoryCache.setFileInfoAt(filePath, fileEntry);
		}
		// Example: a cached file with timestamp 500 and kind 0 skips the fetch, and 500 is passed
		// to prepareCachedFile.
		localTimestamp = directoryCache.getFileInfo(filePath).timestamp;
		if (!assertionsDisabled && 0L == localTimestamp)
			throw new AssertionError();
		int err = super.prepareCachedFile(filePath, localTimestamp, deviceNames, sourceID,
				pruneMark, region, passPoints, trackingIDsHandle,
				allPlaytimes, cloudError, cloudInfo, minTimestamp, maxTimestamp);
		return err;
	}

	/**
	 * Does the same timestamp step as updateFile but for dirPath, then returns resolveCachedFile's
	 * result directly. No cache entries are written after the call.
	 */
	public int resolveFile(String dirPath, boolean recursiveResolve,
			StringList fields, StringList includeFolders,
			StringList includeFiles, int minTags, boolean pruneResult,
			String region, EntryRangeList entryRanges,
			FileIndexList fileIndices, PrimitiveHolder cloudError,
			PrimitiveHolder cloudInfo, Calendar fromTime, Calendar toTime) {
		boolean conditional = assertionsDisabled;
		if (!conditional && fields == null)
			throw new AssertionError();
		if (!assertionsDisabled && includeFolders == null)
			throw new AssertionError();
		if (!assertionsDisabled && includeFiles == null)
			throw new AssertionError();
		if (!assertionsDisabled && entryRanges == null)
			throw new AssertionError();
		if (!assertionsDisabled && fileIndices == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudError == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudInfo == null)
			throw new AssertionError();
		if (!assertionsDisabled && fromTime == null)
			throw new AssertionError();
		if (!assertionsDisabled && toTime == null)
			throw new AssertionError();
		long localTimestamp = 0;
		if (!(directoryCache.directoryExists(dirPath) && 0L != directoryCache
				.getDirInfo(dirPath).timestamp)) {
			int err = 0;
			DownloadStatusList downloadList = new DownloadStatusList();
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = dirPath;
			downloadStatus.active = false;
			downloadList.add(downloadStatus);
			err = super.fetchRemoteStatus(downloadList, cloudError, cloudInfo);
			if (0 != err)
				return err;
			err = ((DownloadStatus) downloadList.get(0)).progress;
			if (0 != err)
				return err;
			ensureParentCached(dirPath, directoryCache);
			DirEntry dirEntry = directoryCache.getDirInfo(dirPath);
			dirEntry.timestamp = ((DownloadStatus) downloadList.get(0)).bytesReceived;
			directoryCache.setDirectoryInfo(dirPath, dirEntry);
		}
		localTimestamp = directoryCache.getDirInfo(dirPath).timestamp;
		if (!assertionsDisabled && 0L == localTimestamp)
			throw new AssertionError();
		return super.resolveCachedFile(dirPath, localTimestamp, recursiveResolve, fields,
				includeFolders, includeFiles, minTags, pruneResult, region,
				entryRanges, fileIndices, cloudError, cloudInfo, fromTime,
				toTime);
	}

	/**
	 * When assertions are on, accountsToRemove and listIdentifiers must have equal length. An
	 * empty listIdentifiers returns 0 without calling the base class, leaving updateResults as it
	 * was.
	 */
	@Override
	public int refreshEntries(StringList listIdentifiers,
			StringList accountsToRemove, IntegerList entryIds,
			boolean targetEnabled, String expectedSubscriptionName,
			int minEntries, int maxEntries, boolean deleteOldEntries,
			PrimitiveHolder cloudErrorCode, PrimitiveHolder serviceError,
			UploadStatusList updateResults) {
		if (!assertionsDisabled && accountsToRemove == null)
			throw new AssertionError();
		if (!assertionsDisabled && listIdentifiers == null)
			throw new AssertionError();
		if (!assertionsDisabled && entryIds == null)
			throw new AssertionError();
		if (!assertionsDisabled && cloudErrorCode == null)
			throw new AssertionError();
		if (!assertionsDisabled && serviceError == null)
			throw new AssertionError();
		if (!assertionsDisabled && updateResults == null)
			throw new AssertionError();
		if (!assertionsDisabled
				&& accountsToRemove.size() != listIdentifiers.size())
			throw new AssertionError();
		int err=0;
		if(listIdentifiers.size()<0) {
			if (!assertionsDisabled)
				throw new AssertionError();
			return err;
		}
		
		if(listIdentifiers.size()==0) {
			return err;
		}
		
		err = super
				.refreshEntries(listIdentifiers, accountsToRemove, entryIds,
						targetEnabled, expectedSubscriptionName, minEntries,
						maxEntries, deleteOldEntries, cloudErrorCode,
						serviceError, updateResults);
		// After success only active entries with progress 0 are written, each as a file
		// timestamped with its bytesSent. Inactive entries, which updateFile stores as
		// directories, are ignored here.
		if (0 == err) {
			for (int i = 0; i < updateResults.size(); i++) {
				UploadStatus status = (UploadStatus) updateResults.get(i);
				if (0 != status.progress || !status.active)
					continue;
				PrimitiveHolder dirName = new PrimitiveHolder();
				PrimitiveHolder locFileName = new PrimitiveHolder();
				splitPath(status.path, dirName, locFileName);

				if (!directoryCache.directoryExists(dirName.getStringValue())) {
					ensureParentCached(dirName.getStringValue(),
							directoryCache);

				}
				if (!directoryCache.hasFile(dirName.getStringValue(),
						locFileName.getStringValue())) {
					directoryCache.createFile(dirName.getStringValue(),
							locFileName.getStringValue());
				}

				// The entry is fetched, its timestamp changed, and it is written back through
				// setFileInfoAt.
				FileEntry fileEntry = directoryCache.getFileInfo(status.path);
				fileEntry.timestamp = ((UploadStatus) updateResults.get(i)).bytesSent;
				directoryCache.setFileInfoAt(status.path, fileEntry);
			}
		}
		return err;
	}

}
