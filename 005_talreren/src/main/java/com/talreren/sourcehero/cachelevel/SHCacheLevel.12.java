/*
 * Wraps the superclass's remote operations with a local DirectoryCache so that each operation can
 * be given the item's remote size. Each cached method first looks the target up in the shared
 * directoryCache. When the entry is absent or not usable, it runs a one-item batchQuery through
 * the superclass and stops with that call's code, or with the item's own errorCode, on failure.
 * Otherwise it stores the returned size in the cache and only then calls the matching superclass
 * operation with that size. The file-style methods key on the full path and split it into parent
 * and name, while delete and copy work on directory entries.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.FolderQueue;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.XTypedList;
import com.talreren.sourcehero.common.YTypedList;
import com.talreren.sourcehero.common.operate.CacheOperate;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import java.util.HashMap;

/**
 * Holds one DirectoryCache that every method shares, so a size fetched by one call is reused by
 * later calls on the same path without another query.
 */
public class SHCacheLevel extends IdleTimerWrapper {
	/**
	 * Public and mutable, so callers see and can change the same cache that these methods read and
	 * write.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();
	
	/**
	 * Returns the batchQuery failure code, the item's errorCode, or the result of
	 * super.downloadFile called with the cached size. For example, an uncached path that the
	 * server reports at 4096 bytes is added under its parent, stored with size 4096 and downloaded
	 * with remoteSize 4096. A second call then finds size 4096 and a state other than 1, so it
	 * skips the query.
	 */
	public int downloadFileCached(String path, CacheOperate opIndicator, BaseDataObject errCode, BaseDataObject errMsg) {
		// These asserts run only when the JVM has assertions enabled; otherwise a null argument is
		// not caught here.
		assert null != opIndicator;
		assert null != errCode;
		assert null != errMsg;
		
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject fileName = new BaseDataObject();
		// splitPathAndName fills parentPath and fileName through the holder objects; they are used
		// only if the entry must be created below.
		splitPathAndName(path, parentPath, fileName);
		
		// Query the server when the entry is missing, has no size yet or is in state 1
		if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size ||
				1 == directoryCache.getFileInfoByPath(path).state) {
			// The condition above relies on || short-circuiting, so getFileInfoByPath is only
			// reached once containsFileByPath has returned true for the path.
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = path;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			// A single ItemInfo with recursive set to false asks about just this item; its result
			// is read back from the same list element with get(0).
			int invokeReturn = super.batchQuery(batchQueryInput, errCode, errMsg);
			// A nonzero code from the call itself is returned before the item is inspected.
			if (0 != invokeReturn)
				return invokeReturn;
			
			// Even when the call succeeds, the single item can carry its own errorCode, which
			// becomes the result; in both failure cases the cache is left unchanged.
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(parentPath.getStringValue(), directoryCache);
			// The entry is added only when absent, so an existing entry with size 0 or state 1
			// keeps its record and only its size is replaced.
			if (!directoryCache.containsFile(parentPath.getStringValue(), fileName.getStringValue()))
				directoryCache.addFile(parentPath.getStringValue(), fileName.getStringValue());
			CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
			cacheEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			// The state is not changed here, so an entry in state 1 is queried again on every
			// call, while a size-0 entry stops being queried once a nonzero size is stored.
			directoryCache.setFileInfoByPath(path, cacheEntry);
		}
		
		long remoteSize = directoryCache.getFileInfoByPath(path).size;
		// A server size of 0 would still be stored and then fail this assert; with assertions off,
		// 0 is passed on to the operation.
		assert 0 != remoteSize;
		return super.downloadFile(path, remoteSize, opIndicator, errCode, errMsg);
	}
	
	/**
	 * Follows the same check, query and store sequence as downloadFileCached, looking the folder
	 * up through the cache's file calls by its full path, and finishes with super.downloadFolder
	 * and the folderQueue.
	 */
	public int downloadFolderCached(String path, FolderQueue folderQueue, BaseDataObject errCode, BaseDataObject errMsg) {
		assert null != folderQueue;
		assert null != errCode;
		assert null != errMsg;
		
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject folderName = new BaseDataObject();
		splitPathAndName(path, parentPath, folderName);
		
		// Query the server when the entry is missing, has no size yet or is in state 1
		if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size ||
				1 == directoryCache.getFileInfoByPath(path).state) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = path;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, errCode, errMsg);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(parentPath.getStringValue(), directoryCache);
			if (!directoryCache.containsFile(parentPath.getStringValue(), folderName.getStringValue()))
				directoryCache.addFile(parentPath.getStringValue(), folderName.getStringValue());
			CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
			cacheEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.setFileInfoByPath(path, cacheEntry);
		}
		
		long remoteSize = directoryCache.getFileInfoByPath(path).size;
		assert 0 != remoteSize;
		return super.downloadFolder(path, remoteSize, folderQueue, errCode, errMsg);
	}
	
	/**
	 * Makes sure the size is cached as in the methods above, then passes it to super.getShareLinks
	 * together with linksOutput.
	 */
	public int shareLinksCached(String path, SVFileShareLinkArray linksOutput, BaseDataObject errCode,
			BaseDataObject errMsg) {
		assert null != linksOutput;
		assert null != errCode;
		assert null != errMsg;
		
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject fileName = new BaseDataObject();
		splitPathAndName(path, parentPath, fileName);
		
		// Query the server when the entry is missing, has no size yet or is in state 1
		if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size ||
				1 == directoryCache.getFileInfoByPath(path).state) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = path;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, errCode, errMsg);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(parentPath.getStringValue(), directoryCache);
			if (!directoryCache.containsFile(parentPath.getStringValue(), fileName.getStringValue()))
				directoryCache.addFile(parentPath.getStringValue(), fileName.getStringValue());
			CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
			cacheEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.setFileInfoByPath(path, cacheEntry);
		}
		
		long remoteSize = directoryCache.getFileInfoByPath(path).size;
		assert 0 != remoteSize;
		return super.getShareLinks(path, remoteSize, linksOutput, errCode, errMsg);
	}
	
	/**
	 * Makes sure the size is cached as above, then calls super.queryInfo with infoOutput, so an
	 * uncached path costs one batchQuery before the query itself.
	 */
	public int queryCached(String path, YTypedList infoOutput, BaseDataObject errCode, BaseDataObject errMsg) {
		assert null != infoOutput;
		assert null != errCode;
		assert null != errMsg;
		
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject fileName = new BaseDataObject();
		splitPathAndName(path, parentPath, fileName);
		
		// Query the server when the entry is missing, has no size yet or is in state 1
		if (!directoryCache.containsFileByPath(path) || 0 == directoryCache.getFileInfoByPath(path).size ||
				1 == directoryCache.getFileInfoByPath(path).state) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = path;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, errCode, errMsg);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(parentPath.getStringValue(), directoryCache);
			if (!directoryCache.containsFile(parentPath.getStringValue(), fileName.getStringValue()))
				directoryCache.addFile(parentPath.getStringValue(), fileName.getStringValue());
			CacheEntry cacheEntry = directoryCache.getFileInfoByPath(path);
			cacheEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.setFileInfoByPath(path, cacheEntry);
		}
		
		long remoteSize = directoryCache.getFileInfoByPath(path).size;
		assert 0 != remoteSize;
		return super.queryInfo(path, remoteSize, infoOutput, errCode, errMsg);
	}
	
	/**
	 * Resolves the size of oldInput as the other file methods do, then renames through the
	 * superclass using that size. The cached entry is changed only when the rename returns 0; on
	 * failure the cache keeps its old values.
	 */
	public int renameCached(String oldInput, String newInput, BaseDataObject errCode, BaseDataObject errMsg) {
		assert null != errCode;
		assert null != errMsg;
		
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject fileName = new BaseDataObject();
		splitPathAndName(oldInput, parentPath, fileName);
		
		// Query the server when the entry is missing, has no size yet or is in state 1
		if (!directoryCache.containsFileByPath(oldInput) || 0 == directoryCache.getFileInfoByPath(oldInput).size ||
				1 == directoryCache.getFileInfoByPath(oldInput).state) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = oldInput;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, errCode, errMsg);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(parentPath.getStringValue(), directoryCache);
			if (!directoryCache.containsFile(parentPath.getStringValue(), fileName.getStringValue()))
				directoryCache.addFile(parentPath.getStringValue(), fileName.getStringValue());
			CacheEntry cacheEntry = directoryCache.getFileInfoByPath(oldInput);
			cacheEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.setFileInfoByPath(oldInput, cacheEntry);
		}
		
		// The entry is fetched again after the block, so the already-cached case and the freshly
		// queried case both continue with the same lookup.
		CacheEntry cacheEntry = directoryCache.getFileInfoByPath(oldInput);
		assert 0 != cacheEntry.size;
		
		// newTimeout is handed to super.rename and read back afterwards; its long value becomes
		// the entry's lastModified.
		BaseDataObject newTimeout = new BaseDataObject();
		int invokeReturn = super.rename(oldInput, cacheEntry.size, newInput, newTimeout, errCode, errMsg);
		if (0 == invokeReturn) {
			// The new name moves the entry stored under oldInput to its new key.
			cacheEntry.name = newInput;
			cacheEntry.lastModified = newTimeout.getLongValue();
			directoryCache.setFileInfoByPath(oldInput, cacheEntry);
		}
		return invokeReturn;
	}

	/**
	 * Adds null checks on seven of the holder arguments and passes all eighteen arguments to the
	 * superclass unchanged; left_httpRetries is not asserted.
	 */
	@Override
	public int runLabelledCommand(String cmd, int secs, BaseDataObject httpErrorCode,
			BaseDataObject errorMessage, BaseDataObject processTimeout,
			BaseDataObject httpReadTimeout, BaseDataObject left_trafficQuota,
			BaseDataObject left_httpRetries, BaseDataObject operationWorkTime,
			BaseDataObject minTrafficQuota, boolean enableSizeSafeGuard,
			String relativePath2Player, int proxyIndex, String proxyGroup,
			int proxyDefaultMode, boolean waitForProxyIfNotAvailable,
			String customizedProxyAddress, String applicationId) {
		assert null != httpErrorCode;
		assert null != errorMessage;
		assert null != processTimeout;
		assert null != httpReadTimeout;
		assert null != left_trafficQuota;
		assert null != operationWorkTime;
		assert null != minTrafficQuota;
		
		return super.runLabelledCommand(cmd, secs, httpErrorCode,
				errorMessage, processTimeout,
				httpReadTimeout, left_trafficQuota,
				left_httpRetries, operationWorkTime,
				minTrafficQuota, enableSizeSafeGuard,
				relativePath2Player, proxyIndex, proxyGroup,
				proxyDefaultMode, waitForProxyIfNotAvailable,
				customizedProxyAddress, applicationId);
	}

	/**
	 * Works on the directory entry for path rather than a file entry. When the directory is
	 * missing or has size 0, it queries the server, refreshes the directory size and then deletes
	 * using that size. The nodes reported in deletedFileArray are passed to updateCachedFile along
	 * with the cache, so the local view follows the delete.
	 */
	public int deleteCached(String path, boolean recursive, boolean force,
			boolean onePerTime, BaseDataObject errCode, BaseDataObject errMsg,
			BaseDataObject currentDelete, BaseDataObject totalDelete) {
		assert null != currentDelete;
		assert null != totalDelete;
		
		// Unlike the file methods, this check looks at no state field; only absence or a zero size
		// triggers a query.
		if (!directoryCache.existsDirectory(path) || 0 == directoryCache.getDirectoryInfo(path).size) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = path;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, currentDelete, totalDelete);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			// No directory entry is created in this method, so getDirectoryInfo below relies on
			// the entry existing once isCacheValidRecursive has run.
			isCacheValidRecursive(path, directoryCache);
			DirectoryEntry directoryEntry = directoryCache.getDirectoryInfo(path);
			directoryEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.updateDirectory(path, directoryEntry);
		}
		
		long remoteSize = directoryCache.getDirectoryInfo(path).size;
		assert 0 != remoteSize;
		
		DirectoryNodeArray deletedFileArray = new DirectoryNodeArray();
		int invokeReturn = super.delete(path, remoteSize, recursive, force, onePerTime, deletedFileArray, errCode, errMsg, currentDelete, totalDelete);
		// The cache is updated only after a successful delete that reported at least one node; an
		// empty array or a nonzero code leaves it as it was.
		if (0 == invokeReturn && deletedFileArray.size() > 0)
			updateCachedFile(deletedFileArray, path, false, false, directoryCache, totalDelete);
		return invokeReturn;
	}

	/**
	 * Resolves the source directory size in the same way as deleteCached, then copies using it.
	 * This method does not add dstPath to the cache.
	 */
	public int copyCached(String srcPath, String dstPath, String namePattern, boolean force,
			boolean includeHidden, boolean recursive, int attr_and, int attr_equ, int attr_not, int attr_or,
			BaseDataObject currentCopy, BaseDataObject totalCopy, ItemOperateResultArray itemResult) {
		assert null != currentCopy;
		assert null != totalCopy;
		assert null != itemResult;
		
		if (!directoryCache.existsDirectory(srcPath) || 0 == directoryCache.getDirectoryInfo(srcPath).size) {
			XTypedList batchQueryInput = new XTypedList();
			ItemInfo batchQueryInfo = new ItemInfo();
			batchQueryInfo.path = srcPath;
			batchQueryInfo.recursive = false;
			batchQueryInput.add(batchQueryInfo);
			int invokeReturn = super.batchQuery(batchQueryInput, currentCopy, totalCopy);
			if (0 != invokeReturn)
				return invokeReturn;
			
			if (((ItemInfo) batchQueryInput.get(0)).errorCode != 0)
				return ((ItemInfo) batchQueryInput.get(0)).errorCode;
			
			isCacheValidRecursive(srcPath, directoryCache);
			DirectoryEntry directoryEntry = directoryCache.getDirectoryInfo(srcPath);
			directoryEntry.size = ((ItemInfo) batchQueryInput.get(0)).size;
			directoryCache.updateDirectory(srcPath, directoryEntry);
		}
		
		long remoteSize = directoryCache.getDirectoryInfo(srcPath).size;
		assert 0 != remoteSize;
		
		// The name pattern and the four attribute filters are passed through unchanged, and the
		// results for each item go to itemResult.
		return super.copy(srcPath, remoteSize, dstPath, namePattern, force, includeHidden, recursive, attr_and, attr_equ, attr_not, attr_or, currentCopy, totalCopy, itemResult);
	}
	
	/**
	 * Raw HashMap subclass with String-typed wrappers over put, get and remove. Because the map is
	 * raw, a value stored through a plain put that is not a String would make getValue throw
	 * ClassCastException.
	 */
	private class StringMap extends HashMap {

		StringMap() {}

		void removeKey(String key) {
			super.remove(key);
		}

		/**
		 * Returns null for an absent key, as HashMap.get does.
		 */
		String getValue(String key) {
			return (String) super.get(key);
		}

		public void putValue(String key, String value) {
			super.put(key, value);
		}
	}
}
