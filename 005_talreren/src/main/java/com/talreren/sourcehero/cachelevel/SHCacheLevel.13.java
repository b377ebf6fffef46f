/*
 * Puts a local directory cache in front of server operations inherited from IdleTimerWrapper. Each
 * public method first checks that the cache holds a nonzero server item id for its path. If not,
 * it looks the id up with updateItemFlags on a one-item, non-recursive list, calls
 * isCacheValidRecursive, and writes the id back into the cached entry. Only then does it run the
 * inherited operation with that id, so later calls for the same path skip the lookup. Most methods
 * pass on a nonzero status or item errorCode unchanged.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.CacheEntryList;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.CallbackList;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemInfoList;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.MessageList;
import com.talreren.sourcehero.common.operate.DirectoryNode;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.LabelItem;
import com.talreren.sourcehero.common.operate.LabelItemList;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper
{
	private String basePath;
	/**
	 * Shared by every method and exposed publicly; an entry with itemId 0 counts as unresolved and
	 * triggers a server lookup.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	/**
	 * Resolves the directory id, then hands it with every other argument to createItemWithLocks;
	 * itemCount and puid also serve as the two output objects of the lookup call.
	 */
	public int runCachedOperation(String path, String prefix,
			boolean invalidate, int offset, int max, int mode, int msTimeout,
			boolean consistent, int msExpiry, BaseDataObject itemCount,
			BaseDataObject puid, ItemOperateResultArray detail) {
		int returnResult;
		ItemInfoList itemList;
		// These checks run only when assertions are enabled; otherwise a null reaches the
		// inherited calls.
		assert (itemCount != null);
		assert (puid != null);
		assert (detail != null);

		// Resolve the directory id on the server when it is not cached yet
		if (!((this.directoryCache.existsDirectory(path))
				&& (this.directoryCache.getDirectoryInfo(path).itemId != 0))) {
			itemList = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = path;
			item.recursive = false;
			itemList.add(item);

			// A nonzero result means the lookup call itself failed; the per-item errorCode is
			// checked separately below.
			returnResult = super.updateItemFlags(itemList, itemCount, puid);
			if (returnResult != 0) {
				return returnResult;
			}
			if (((ItemInfo) itemList.get(0)).errorCode != 0) {
				return ((ItemInfo) itemList.get(0)).errorCode;
			}

			// The entry is read back only after this call, because when existsDirectory was false
			// there was no cached entry before the lookup.
			isCacheValidRecursive(path, this.directoryCache);
			DirectoryEntry dirInfo = this.directoryCache.getDirectoryInfo(path);
			dirInfo.itemId = ((ItemInfo) itemList.get(0)).itemId;
			this.directoryCache.updateDirectory(path, dirInfo);
		}

		// Read again from the cache so both the cached and freshly resolved branches use the same
		// source.
		long directoryGuid = this.directoryCache.getDirectoryInfo(path).itemId;
		assert (0 != directoryGuid);

		return super.createItemWithLocks(path, directoryGuid, prefix,
				invalidate, offset, max, mode, msTimeout, consistent,
				msExpiry, itemCount, puid, detail);
	}

	/**
	 * The file counterpart of the directory methods. It resolves the file id and then reads the
	 * content through readFileContent, passing blNeedUpdate on.
	 */
	public int runWithCacheEntry(String Path, boolean blNeedUpdate,
			BaseDataObject BySize, BaseDataObject IntStuff) {
		int retInit = 0;
		assert (BySize != null);
		assert (IntStuff != null);
		CacheEntry fileInfo;
		BaseDataObject parentPath = new BaseDataObject();
		BaseDataObject fileName = new BaseDataObject();
		// parentPath and fileName receive the two halves of Path; the cache stores files under
		// their parent directory.
		splitPathAndName(Path, parentPath, fileName);

		// Resolve the file id on the server when it is not cached yet or its kind is 1
		if (!(directoryCache.containsFileByPath(Path)
				&& (0 != directoryCache.getFileInfoByPath(Path).itemId)
				&& (directoryCache.getFileInfoByPath(Path).kind != 1))) {
			ItemInfoList array = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = Path;
			item.recursive = false;
			array.add(item);

			// For example, a cached file with itemId 42 but kind 1 still comes here and gets its
			// id refreshed from the server.
			retInit = super.updateItemFlags(array, BySize, IntStuff);
			if (retInit != 0) {
				return retInit;
			}
			if (((ItemInfo) array.get(0)).errorCode != 0) {
				return ((ItemInfo) array.get(0)).errorCode;
			}

			isCacheValidRecursive(parentPath.getStringValue(),
					this.directoryCache);
			// The file is added under its parent only when missing, so an existing entry keeps its
			// other fields and only its itemId is overwritten.
			if (!directoryCache.containsFile(parentPath.getStringValue(),
					fileName.getStringValue())) {
				directoryCache.addFile(parentPath.getStringValue(),
						fileName.getStringValue());
			}
			fileInfo = directoryCache.getFileInfoByPath(Path);
			fileInfo.itemId = ((ItemInfo) array.get(0)).itemId;
			directoryCache.setFileInfoByPath(Path, fileInfo);
		}
		fileInfo = this.directoryCache.getFileInfoByPath(Path);
		assert (0 != fileInfo.itemId);
		return super.readFileContent(Path, fileInfo.itemId, blNeedUpdate,
				BySize, IntStuff);
	}

	/**
	 * Resolves the directory id, then asks removeItemFromTrash to act on it; trashIdentifier
	 * carries the outcome back.
	 */
	public int runCachedWithOutput(String path, BaseDataObject trashIdentifier,
			BaseDataObject detail, BaseDataObject puid) {
		assert (trashIdentifier != null);
		assert (detail != null);
		assert (puid != null);

		ItemInfoList itemList;
		int returnResult;

		if (!((this.directoryCache.existsDirectory(path))
				&& (this.directoryCache.getDirectoryInfo(path).itemId != 0))) {
			itemList = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = path;
			item.recursive = false;
			itemList.add(item);

			returnResult = super.updateItemFlags(itemList, detail, puid);

			if (returnResult != 0) {
				return returnResult;
			}

			// Unlike the other methods, an unknown path is not an error here: the flag is set
			// false and 0 is returned without contacting the trash operation.
			if (((ItemInfo) itemList.get(0)).errorCode != 0) {
				trashIdentifier.setBooleanValue(false);
				return 0;
			}

			isCacheValidRecursive(path, this.directoryCache);
			DirectoryEntry remoteInfo = this.directoryCache.getDirectoryInfo(path);
			remoteInfo.itemId = ((ItemInfo) itemList.get(0)).itemId;
			this.directoryCache.updateDirectory(path, remoteInfo);
		}

		long directoryGuid;
		directoryGuid = this.directoryCache.getDirectoryInfo(path).itemId;
		assert (0 != directoryGuid);

		return super.removeItemFromTrash(path, directoryGuid,
				trashIdentifier, detail, puid);
	}

	/**
	 * Resolves the directory id and passes it with the callback list to runWithCallback.
	 */
	public int runCachedWithCallback(String path, CallbackList callback,
			BaseDataObject puid, BaseDataObject detail) {
		assert (callback != null);
		assert (puid != null);
		assert (detail != null);

		ItemInfoList itemList;
		int returnResult;

		if (!((this.directoryCache.existsDirectory(path))
				&& (this.directoryCache.getDirectoryInfo(path).itemId != 0))) {
			itemList = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = path;
			item.recursive = false;
			itemList.add(item);
			returnResult = super.updateItemFlags(itemList, puid, detail);

			if (returnResult != 0) {
				return returnResult;
			}
			if (((ItemInfo) itemList.get(0)).errorCode != 0) {
				return ((ItemInfo) itemList.get(0)).errorCode;
			}

			isCacheValidRecursive(path, this.directoryCache);
			DirectoryEntry remoteInfo = this.directoryCache.getDirectoryInfo(path);
			remoteInfo.itemId = ((ItemInfo) itemList.get(0)).itemId;
			this.directoryCache.updateDirectory(path, remoteInfo);
		}

		long directoryGuid;
		directoryGuid = this.directoryCache.getDirectoryInfo(path).itemId;
		assert (0 != directoryGuid);
		return super.runWithCallback(path, directoryGuid, callback, puid,
				detail);
	}

	/**
	 * Resolves the id of theDir and forks it under the name sDir via forkItem.
	 */
	public int runCachedCopy(String theDir, String sDir, BaseDataObject IntStuff,
			BaseDataObject ErrorInfo) {
		assert (IntStuff != null);
		assert (ErrorInfo != null);

		DirectoryEntry originDir;
		int stat = 0;
		ItemInfoList aByDirArray = null;

		if (!((this.directoryCache.existsDirectory(theDir))
				&& (this.directoryCache.getDirectoryInfo(theDir).itemId != 0))) {
			aByDirArray = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = theDir;
			item.recursive = false;
			aByDirArray.add(item);

			stat = super.updateItemFlags(aByDirArray, IntStuff, ErrorInfo);

			if (stat != 0) {
				return stat;
			}
			if (((ItemInfo) aByDirArray.get(0)).errorCode != 0) {
				return ((ItemInfo) aByDirArray.get(0)).errorCode;
			}

			isCacheValidRecursive(theDir, this.directoryCache);
			DirectoryEntry dirInfo = this.directoryCache.getDirectoryInfo(theDir);
			dirInfo.itemId = ((ItemInfo) aByDirArray.get(0)).itemId;
			this.directoryCache.updateDirectory(theDir, dirInfo);
		}

		originDir = this.directoryCache.getDirectoryInfo(theDir);
		assert (0 != originDir.itemId);

		BaseDataObject dirCopyResult = new BaseDataObject();
		stat = super.forkItem(theDir, originDir.itemId, sDir, dirCopyResult,
				IntStuff, ErrorInfo);
		// Only on success is the cached entry changed; it stays keyed by theDir while its name
		// becomes sDir and forkId takes the id returned in dirCopyResult.
		if (stat == 0) {
			originDir.name = sDir;
			originDir.forkId = dirCopyResult.getLongValue();
			this.directoryCache.updateDirectory(theDir, originDir);
		}

		return stat;
	}

	/**
	 * Despite its name, sAction is the directory path. Once resolved, the directory is sent as a
	 * single label item to setLabelItems together with UIDS and barId.
	 */
	public int runCachedSingle(String sAction, long userID, String UIDS,
			String barId, BaseDataObject IntStuff, BaseDataObject ErrorInfo) {
		assert (IntStuff != null);
		assert (ErrorInfo != null);
		ItemInfoList listForType;
		int rc = 0;

		if (!((this.directoryCache.existsDirectory(sAction))
				&& (this.directoryCache.getDirectoryInfo(sAction).itemId != 0))) {
			listForType = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = sAction;
			item.recursive = false;
			listForType.add(item);
			rc = super.updateItemFlags(listForType, IntStuff, ErrorInfo);

			if (rc != 0) {
				return rc;
			}

			// The else only applies when errorCode is 0; the cache update then matches the other
			// methods.
			if (((ItemInfo) listForType.get(0)).errorCode != 0) {
				return ((ItemInfo) listForType.get(0)).errorCode;
			} else {
				isCacheValidRecursive(sAction, this.directoryCache);
				DirectoryEntry fileInfo = this.directoryCache.getDirectoryInfo(sAction);
				fileInfo.itemId = ((ItemInfo) listForType.get(0)).itemId;
				this.directoryCache.updateDirectory(sAction, fileInfo);
			}

		}

		long pathGuID;
		pathGuID = this.directoryCache.getDirectoryInfo(sAction).itemId;
		assert (0 != pathGuID);
		LabelItemList dirForLabels = new LabelItemList();
		LabelItem labelItem = new LabelItem();
		labelItem.path = sAction;
		labelItem.itemId = pathGuID;
		labelItem.isDirectory = true;
		// The label item's version field carries userID.
		labelItem.version = userID;
		dirForLabels.add(labelItem);

		rc = super.setLabelItems(dirForLabels, UIDS, barId, IntStuff, ErrorInfo);

		return rc;
	}

	/**
	 * Resolves the directory id and calls setItemFlags with the directory marker set to true and
	 * fChange passed through.
	 */
	public int runCachedFlagged(String path, boolean fChange, String barId,
			BaseDataObject IntStuff, BaseDataObject ErrorInfo) {
		assert (IntStuff != null);
		assert (ErrorInfo != null);
		int rc;
		ItemInfoList listForType;

		if (!((this.directoryCache.existsDirectory(path))
				&& (this.directoryCache.getDirectoryInfo(path).itemId != 0))) {
			listForType = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = path;
			item.recursive = false;
			listForType.add(item);

			rc = super.updateItemFlags(listForType, IntStuff, ErrorInfo);

			if (rc != 0) {
				return rc;
			}
			if (((ItemInfo) listForType.get(0)).errorCode != 0) {
				return ((ItemInfo) listForType.get(0)).errorCode;
			}

			isCacheValidRecursive(path, this.directoryCache);
			DirectoryEntry remoteInfo = this.directoryCache.getDirectoryInfo(path);
			remoteInfo.itemId = ((ItemInfo) listForType.get(0)).itemId;
			this.directoryCache.updateDirectory(path, remoteInfo);
		}

		long pathGuID = this.directoryCache.getDirectoryInfo(path).itemId;
		assert (0 != pathGuID);
		rc = super.setItemFlags(path, pathGuID, true, fChange, barId,
				IntStuff, ErrorInfo);
		return rc;
	}

	/**
	 * Resolves the directory id and calls fetchChangeList with it; the change messages are
	 * collected into aChange.
	 */
	public int runCachedWithOptions(String path, String destDir,
			boolean errFiles, boolean bHash, String regExp, String action,
			boolean nameOnly, int numl, MessageList aChange,
			BaseDataObject IntStuff, BaseDataObject ErrorInfo) {
		assert (IntStuff != null);
		assert (ErrorInfo != null);
		ItemInfoList itemList = null;
		int returnResult = 0;

		if (!((this.directoryCache.existsDirectory(path))
				&& (this.directoryCache.getDirectoryInfo(path).itemId != 0))) {
			itemList = new ItemInfoList();
			ItemInfo item = new ItemInfo();
			item.path = path;
			item.recursive = false;
			itemList.add(item);

			returnResult = super.updateItemFlags(itemList, IntStuff,
					ErrorInfo);
			if (returnResult != 0) {
				return returnResult;
			}

			if (((ItemInfo) itemList.get(0)).errorCode != 0) {
				return ((ItemInfo) itemList.get(0)).errorCode;
			}

			isCacheValidRecursive(path, this.directoryCache);
			DirectoryEntry remoteInfo = this.directoryCache.getDirectoryInfo(path);
			remoteInfo.itemId = ((ItemInfo) itemList.get(0)).itemId;
			this.directoryCache.updateDirectory(path, remoteInfo);
		}

		long pathGuID = this.directoryCache.getDirectoryInfo(path).itemId;
		assert (0 != pathGuID);
		return super.fetchChangeList(path, pathGuID, true, destDir, errFiles,
				bHash, regExp, action, nameOnly, numl, aChange, IntStuff,
				ErrorInfo);
	}

	/**
	 * A raw HashMap wrapper that keeps String keys and values; getValue returns null for a name
	 * that was never put.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private class StringMap extends HashMap {

		void removeKey(String name) {
			super.remove(name);
		}

		String getValue(String key) {
			return (String) super.get(key);
		}

		public void putValue(String key, String value) {
			super.put(key, value);
		}
	}

	/**
	 * Replaces the cached listing of dirPath with the children of node dnRoot in aNodes. Locally
	 * known paths are carried over for entries that still have an owner. Returns true on every
	 * path through the code.
	 */
	@SuppressWarnings("unused")
	private boolean saveItemsToCache(String dirPath, int dnRoot,
			DirectoryNodeArray aNodes, DirectoryCache aCache) {
		DirectoryNodeArray sortedNodes;
		int iter;
		DirectoryNode hTemp;
		CacheEntryList cacheItems;
		CacheEntry cei;
		StringMap parentMap;

		// Collect the children of the root node by following the sibling links
		sortedNodes = new DirectoryNodeArray();
		// Children form a linked list of indexes into aNodes that ends at any index of 0 or less.
		// For example, firstChild 3 and node 3 with nextSibling 5 and node 5 with nextSibling 0
		// collect nodes 3 and 5.
		iter = ((DirectoryNode) aNodes.get(dnRoot)).firstChild;
		while (iter > 0) {
			hTemp = (DirectoryNode) aNodes.get(iter);
			sortedNodes.add(hTemp);
			iter = hTemp.nextSibling;
		}

		// Remember the non-empty local paths of the cached entries
		cacheItems = new CacheEntryList();
		// The local paths must be captured before clearDirectory below, since that call drops the
		// entries they come from.
		aCache.listFiles(dirPath, cacheItems);
		parentMap = new StringMap();
		for (iter = 0; iter < cacheItems.size(); iter++) {
			cei = (CacheEntry) cacheItems.get(iter);
			if ((cei.localPath != null)
					&& (cei.localPath.compareToIgnoreCase("") != 0)) {

				parentMap.putValue(cei.name, cei.localPath);
			}
		}

		// From here on the directory holds only the nodes just collected; cached names absent from
		// aNodes are gone.
		aCache.clearDirectory(dirPath);
		for (iter = 0; iter < sortedNodes.size(); iter++) {
			hTemp = (DirectoryNode) sortedNodes.get(iter);
			CacheEntry cacheEntry = new CacheEntry();
			aCache.addFile(dirPath, hTemp.name);
			cacheEntry.name = hTemp.name;
			cacheEntry.kind = hTemp.kind;
			cacheEntry.owner = hTemp.owner;
			// A local path survives only for an owned entry. For example, if "a" had local path
			// "w/a" and its node has a non-empty owner, "w/a" is restored; with owner "" it
			// becomes "". A node with a null owner would throw here.
			if (cacheEntry.owner.compareTo("") != 0) {
				String foundLabel = parentMap.getValue(cacheEntry.name);
				cacheEntry.localPath = foundLabel != null ? foundLabel : "";
			} else {
				cacheEntry.localPath = "";
			}
			cacheEntry.modifiedTime = hTemp.modifiedTime;
			cacheEntry.size = hTemp.size;
			cacheEntry.itemId = hTemp.itemId;
			cacheEntry.version = hTemp.version;
			cacheEntry.checkinTime = hTemp.checkinTime;
			cacheEntry.comment = hTemp.comment;
			cacheEntry.attributes = hTemp.attributes;
			// Exactly 16 digest bytes are copied into the entry's existing digest array.
			copyBytes(cacheEntry.digest, hTemp.digest, 16);
			aCache.setFileInfo(dirPath, hTemp.name, cacheEntry);
		}

		return true;
	}
}
