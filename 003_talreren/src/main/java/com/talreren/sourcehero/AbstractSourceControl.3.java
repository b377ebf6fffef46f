package com.talreren.sourcehero;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.CacheEntryList;
import com.talreren.directorycache.CacheEntryVersion;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.UploadTask;
import com.talreren.sourcehero.common.UploadTaskList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;

public abstract class AbstractSourceControl extends com.talreren.sourcehero.lowlevel.SocketClient {

	private static final String SCC_FILE_NAME = "vssver.scc";
	private static final int MAX_PATH_LENGTH = 260;
	private int itemCount;
	private int errorCount;
	private int lastStatus;

	private ItemRegistry labelIndex;
	
	private static final int ERR_30007 = 30007;
	private static final int ERR_30013 = 30013;
	private static final int ERROR_CODE_30021 = 30021;

	/**
	 * Compares a local file with a fetched version. Returns 0 on success, 30004 when the local
	 * file is missing, or the first error code met.
	 */
	private int diffWithVersionAndReport(String itemName,String version,long versionId,
		long localVersionId,boolean diffByTextFile,int diffStyle,int diffOption,int diffStyle2,	
		ValueHolder differencesFound, ValueHolder remoteNewer,ValueHolder percentHolder,
		ValueHolder versionInfo) {

		showMessage("Show difference...", true);
		if (!checkFileExists(itemName, versionInfo)) {
			showMessage(versionInfo.getStringValue(), false);
			return 30004;
		}

		ValueHolder diffFile = new ValueHolder();
		int rc = createTempItem(version, (int) localVersionId, 0,
			diffFile,versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}

		FileEntry file = new FileEntry(this);
		file.itemSpec = version;
		file.localPath = diffFile.getStringValue();
		file.versionId = versionId;
		file.localVersionId = localVersionId;
		FileEntryList fileList = new FileEntryList(this,null);
		fileList.add(file);

		rc = runOperation(fileList, diffByTextFile, true, true,true,
			1, diffStyle, 2,diffOption,
			percentHolder,versionInfo);
		if( rc != 0)
			return rc;
		// The first file error is returned before any diff or cleanup runs.
		for (int i = 0; i < fileList.size(); i++) {
			file = (FileEntry) fileList.get(i);
			if (file.errorCode != 0) {
				showMessage("Completed", true);
				return file.errorCode;
			}
		}
		assert (fileList.size() > 0);
		file = (FileEntry) fileList.get(0);
		// differencesFound is true only when the fetched file is not text. In that case a state
		// check runs instead of the diff tool.
		differencesFound.setBooleanValue(!file.isTextFile);
		if( file.isTextFile) {
			// A nonzero id adds a suffix to the label, e.g. "$/a.txt Version 3"; zero shows the
			// bare path.
			String comment = (localVersionId != 0)? 
				(version + " Version " + localVersionId) :
				(version); 	
			launchDiffTool(diffFile.getStringValue(),
				itemName, comment, itemName, false);
		} else {
			remoteNewer.setIntValue(verifyFileState(itemName, 
				diffStyle2, file.checksum,file.fileSize,
				file.modifiedTime , diffOption, true));
		}
		deleteFile(diffFile.getStringValue());
		versionInfo.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}
	
	/**
	 * Compares a local directory with a fetched project tree. Returns 0, 30003 when the directory
	 * is missing, or an error code.
	 */
	private int diffFileAgainstVersion(String itemName, String version,long versionId,
		long localVersionId, boolean diffByTextFile,
		int diffStyle,int diffOption,boolean showGuiOnError,
		ValueHolder percentHolder, ValueHolder versionInfo) {

		assert ((percentHolder != null) && (versionInfo != null));

		showMessage("Show difference...", true);

		if (!checkDirectoryExists(itemName, versionInfo)) {
			showMessage(versionInfo.getStringValue(), false);
			return 30003;
		}

		ValueHolder diffDir = new ValueHolder();
		int rc = createTempItem(version, (int) localVersionId, 0, diffDir, versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}
		TaskInfoList fileList = new TaskInfoList();
		rc = fetchProjectTree(version,versionId,diffByTextFile,diffDir.getStringValue(),
			localVersionId,showGuiOnError,true,1 ,diffStyle,
			2,diffOption, percentHolder,versionInfo,fileList);	
		if( rc != 0)
			return rc;
		String comment = (localVersionId != 0)? 
				(version + " version " + localVersionId) :
				(version); 	
		launchDiffTool(diffDir.getStringValue(), itemName,comment, itemName, true);

		deleteRecursively(diffDir.getStringValue());
		versionInfo.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;

	}

	/**
	 * Returns 1 at the first differing byte and 0 when the first len bytes match. Both arrays need
	 * at least len bytes.
	 */
	private int compareBytes(byte[] lhs,byte[] rhs,int len) {
		for( int i =0; i < len ; ++i) {
			if(lhs[i] != rhs[i] )
				return 1;
		}
		return 0;
	}
	/**
	 * Compares two fetched file versions. The temp items use third arguments 0 and 1 to keep them
	 * apart.
	 */
	private int diffTwoItemsByVersion(String version1, long versionId1,long localVersionId1,
		String version2, long versionId2,long localVersionId2,
		boolean diffByTextFile,int diffStyle,int diffOption,ValueHolder differencesFound, 
		ValueHolder localChanged, ValueHolder percentHolder,ValueHolder versionInfo) {

		assert (percentHolder != null && localChanged != null &&
			differencesFound != null && versionInfo != null);

		showMessage("Show difference...", true);

		ValueHolder diffDir1 = new ValueHolder();
		int rc = createTempItem(version1, (int) localVersionId1,0, diffDir1, versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}

		ValueHolder diffDir2 = new ValueHolder();
		rc = createTempItem(version2, (int) localVersionId2, 1, diffDir2, versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}
		FileEntryList fileList = new FileEntryList(this,null);

		FileEntry file1 = new FileEntry(this);

		file1.itemSpec = version1;
		file1.versionId = versionId1;
		file1.localVersionId = localVersionId1;
		file1.localPath = diffDir1.getStringValue();
		fileList.add(file1);

		FileEntry file2 = new FileEntry(this);

		file2.itemSpec = version2;
		file2.versionId = versionId2;
		file2.localVersionId = localVersionId2;
		file2.localPath = diffDir2.getStringValue();
		fileList.add(file2);
		rc = runOperation(fileList, diffByTextFile, true, true,true,
			1, diffStyle, 2,diffOption,
			percentHolder,versionInfo);
		if( rc != 0)
			return rc;

		for (int i = 0; i < fileList.size(); i++) {
			file1 = (FileEntry)fileList.get(i);
			if (file1.errorCode != 0) {
				showMessage("Completed", true);
				return file1.errorCode;
			}
		}

		assert (fileList.size() == 2);
		file1 = (FileEntry) fileList.get(0);
		file2 = (FileEntry) fileList.get(1);

		// Both sides must be text to open the diff tool. Otherwise localChanged is true when the
		// first 16 checksum bytes are equal.
		differencesFound.setBooleanValue(!file1.isTextFile ||!file2.isTextFile);
		if (differencesFound.getBooleanValue()) {
			localChanged.setBooleanValue( compareBytes(file1.checksum, file2.checksum, 16) ==0);
		} else {
			// A zero local version id gets no " Version n" suffix, and its path is passed second.
			if ((localVersionId1 == 0)) {
				String comment = (localVersionId2 != 0)? 
						(version2 + " Version " + localVersionId2) :
						(version2);  
				launchDiffTool(diffDir2.getStringValue(),
					diffDir1.getStringValue(),comment,version1, false);
			} else if( (localVersionId2 == 0) ) {
				String comment = (localVersionId1 != 0)? 
					(version1 + " Version " + localVersionId1) :
					(version1); 	
				launchDiffTool(diffDir1.getStringValue(),
					diffDir2.getStringValue(),comment, version2, false);
			} else {
				String comment1 = (localVersionId2 != 0)? 
						(version2 + " Version " + localVersionId2) :
						(version2);  
				String comment2 = (localVersionId1 != 0)? 
						(version1 + " Version " + localVersionId1) :
						(version1);  
				// The lower local version id is always passed first. Equal ids take the second
				// branch.
				if( localVersionId1 > localVersionId2)
					launchDiffTool(diffDir2.getStringValue(),
						diffDir1.getStringValue(),comment1,comment2, false);
				else if( localVersionId1 <= localVersionId2) {
					String comment = (localVersionId1 != 0)? 
							(version1 + " Version " + localVersionId1) :
							(version1); 	
					launchDiffTool(diffDir1.getStringValue(),
						diffDir2.getStringValue(),comment,comment1, false);
				}
			}
		}
		deleteFile(diffDir1.getStringValue());
		deleteFile(diffDir2.getStringValue());

		versionInfo.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;

	}
	/**
	 * Compares two fetched project trees. Each temp directory is created and filled before the
	 * next step.
	 */
	private int diffTwoVersionedItems(String version1,long versionId1,
		long localVersionId1,String version2,long versionId2,long localVersionId2,
		boolean diffByTextFile,int diffStyle,int diffOption,boolean showGuiOnError,
		ValueHolder percentHolder, ValueHolder versionInfo) {

		assert ((percentHolder != null) && (versionInfo != null));

		showMessage("Show difference...", true);

		ValueHolder diffDir1 = new ValueHolder();
		int rc = createTempItem(version1, (int) localVersionId1, 0, diffDir1, versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}
		TaskInfoList fileList = new TaskInfoList();
		rc = fetchProjectTree(version1,versionId1,diffByTextFile,diffDir1.getStringValue(),
			localVersionId1,showGuiOnError,true,1 ,diffStyle,
			2,diffOption, percentHolder,versionInfo, fileList);	
			
		if( rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}

		ValueHolder diffDir2 = new ValueHolder();
		rc = createTempItem(version2, (int) localVersionId2, 1, diffDir2, versionInfo);
		if (rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}

		// The list is cleared so the second fetch's results do not mix with the first's.
		fileList.clear();
		rc = fetchProjectTree(version2,versionId2,diffByTextFile,diffDir2.getStringValue(),
			localVersionId2,showGuiOnError,true,1 ,diffStyle,
			2,diffOption, percentHolder,versionInfo, fileList);	
		if( rc != 0) {
			showMessage(versionInfo.getStringValue(), false);
			return rc;
		}
		if( localVersionId1 == 0) {
			String comment;
			if (localVersionId2 != 0)
				comment = version2 + " Version : " + localVersionId2;
			else
				comment = version2;
			launchDiffTool(diffDir2.getStringValue(),
				diffDir1.getStringValue(),comment,version1, true);
		} else if( localVersionId2 == 0) {
			String comment = version1 + " Version: " + localVersionId1;
			launchDiffTool(diffDir1.getStringValue(),
				diffDir2.getStringValue(),comment,version2, true);
		} else if( localVersionId1 > localVersionId2) {
			String comment1 = version2 + " Version : " + localVersionId2;
			String comment2 = version1 + " Version: " + localVersionId1;
			launchDiffTool(diffDir2.getStringValue(),
				diffDir1.getStringValue(),comment1,comment2, true);
		} else if( localVersionId1 <= localVersionId2) {
			String comment1 = version1 + " Version: " + localVersionId1;
			String comment2 = version2 + " Version: " + localVersionId2;
			launchDiffTool(diffDir1.getStringValue(),
				diffDir2.getStringValue(),comment1,comment2, true);
		}
		

		// Directory comparisons delete their temp trees recursively. File comparisons use
		// deleteFile.
		deleteRecursively(diffDir1.getStringValue());
		deleteRecursively(diffDir2.getStringValue());
		versionInfo.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}
	/**
	 * Same as getProjectTree with show set to false.
	 */
	private int getProject(SessionRecordList _objects, String itemName, 
		boolean includeChildren, boolean compactMode, DirectoryCache cache, ValueHolder versionInfo) {
		return getProjectTree(_objects,itemName,includeChildren,compactMode,cache, versionInfo,false);
	}
	
	private int getProjectTree(SessionRecordList _objects, String itemName, 
		boolean includeChildren, boolean compactMode,
		DirectoryCache cache, ValueHolder versionInfo,boolean show) {

		// The list must not be empty. Its first record describes the item, whose path must end
		// with that record's title.
		assert ((versionInfo != null) && (_objects.size() > 0));
		SessionRecord object = (SessionRecord) _objects.get(0);
		String objectName = object.title;
		assert (itemName.endsWith(objectName));

		// A path missing from the cache returns 30002 with a message. The assert only fires when
		// assertions are enabled.
		if (!cache.contains(itemName) ) {
			assert (false);
			versionInfo.setStringValue("File or project not found");
			return 30002;
		}
		cacheItemInfo(itemName, object, cache,show);
		getProjectItems(itemName, _objects, includeChildren, 0, compactMode, cache,show);
		versionInfo.setStringValue("Completed");
		return 0;
	}

	private boolean getProjectItems(String itemName, SessionRecordList _objects,
		boolean includeChildren, int parent, boolean compactMode, DirectoryCache cache,boolean show) {

		cacheItemList(itemName, parent, _objects, cache);

		if (!includeChildren) {
			SessionRecordList objectList = new SessionRecordList();
			IntegerList indexList = new IntegerList();
			// walk the sibling chain of the subprojects
			int index = ((SessionRecord) _objects.get(parent)).height;
			while (index > 0) {
				SessionRecord nextItem = (SessionRecord) _objects.get(index);
				objectList.add(nextItem);
				indexList.add(new Integer(index));
				index = nextItem.depth;
			}

			CacheEntryList deletedDirList = new CacheEntryList();
			cache.listEntries(itemName, deletedDirList);
			// A cached directory whose name matches no server subproject, ignoring case, is
			// removed. Directories that only differ in case are therefore kept.
			for (int i = 0; i < deletedDirList.size(); i++) {
				String dirName = ((CacheEntry) deletedDirList.get(i)).name;
				boolean toBeDeleted = true;
				for (int j = 0; j < objectList.size(); j++) {
					String name = ((SessionRecord) objectList.get(j)).title;
					if (dirName.compareToIgnoreCase(name) == 0) {
						toBeDeleted = false;
						break;
					}
				}
				if (toBeDeleted) {
					// A "/" is added only when the path lacks one, so "$/a" plus "b" gives "$/a/b"
					// and "$/" plus "b" gives "$/b".
					cache.removeEntry(itemName
						+ (!itemName.endsWith("/") ? "/" : "") + dirName);
				}
			}

			for (int i = 0; i < objectList.size(); i++) {
				SessionRecord object = (SessionRecord) objectList.get(i);
				String spec = itemName + (!itemName.endsWith("/") ? "/" : "")
					+ object.title;
				cacheItemInfo(spec, object, cache,show);
				if (compactMode) {
					CacheEntryList nextDirList = new CacheEntryList();
					cache.listEntries(spec, nextDirList);
					// A height of -1 keeps the subproject's existing cache entries. If it has
					// none, a "$Temp$" child is added and marked unloaded.
					if (object.height == -1) {
						// subproject without cached entries gets a placeholder
						if (nextDirList.size() <= 0) {
							cache.addEntry(spec,"$Temp$");
							cache.markUnloaded(spec);
						}
						continue;
					} else if (object.width > 0) {
						assert (false);
						continue;
					}
					// In compact mode the other subprojects are not walked. Their cached children
					// are removed instead.
					for (int j = 0; j < nextDirList.size(); j++) {
						String childName = spec
							+ (!spec.endsWith("/") ? "/" : "")
							+ ((CacheEntry) nextDirList.get(j)).name;
						cache.removeEntry(childName);
					}
				} else {
					// Without compact mode the walk recurses, using the subproject's own record
					// index as the next parent.
					getProjectItems(spec, _objects, includeChildren,
						((Integer) indexList.get(i)).intValue(), compactMode,
						cache,show);
				}
			}
			return true;
		}
		return true;
	}

	private boolean cacheItemInfo(String itemName, SessionRecord object,
		DirectoryCache cache,boolean show) {

		CacheEntry info = new CacheEntry();
		// An existing entry is updated in place. Otherwise the entry is registered from the split
		// path, and a fresh CacheEntry is filled and stored.
		if (cache.contains(itemName)) {
			info = cache.getEntry(itemName);
		} else {
			ValueHolder fileName = new ValueHolder();
			ValueHolder itemPath = new ValueHolder();
			splitPathParts(itemName, fileName, itemPath);
			cache.addEntry(fileName.getStringValue(), itemPath.getStringValue());
		}
		info.name = object.title;
		info.id = object.id;
		info.size = object.size;
		info.startTime = object.startTime;
		 info.labels = labelIndex.getItems(itemName);
		// hasLabels mirrors whether labelIndex holds any labels for this exact path.
		if( info.labels .size() !=0)
			info.hasLabels = true;
		else
			info.hasLabels = false;
		cache.setEntry(itemName, info);
		return true;
	}

	private boolean cacheItemList(String itemName, int parentIndex,
		SessionRecordList _objects, DirectoryCache cache) {

		SessionRecordList objectList = new SessionRecordList();
		// Files use the same chain, but it starts from the parent's width field. Both fields share
		// the depth link, so every index must stay inside the list.
		int index = ((SessionRecord) _objects.get(parentIndex)).width;
		while (index > 0) {
			SessionRecord nextItem = (SessionRecord) _objects.get(index);
			objectList.add(nextItem);
			index = nextItem.depth;
		}

		// The item's file list is cleared before it is rebuilt, so files no longer listed drop out
		// of the cache.
		cache.clearFiles(itemName);
		ValueHolder fileName = new ValueHolder();
		ValueHolder itemPath = new ValueHolder();
		for (int i = 0; i < objectList.size(); i++) {
			SessionRecord object = (SessionRecord) objectList.get(i);
			CacheEntryVersion version = new CacheEntryVersion();
			cache.addFile(itemName, object.title);
			version.name = object.title;
			version.count = object.count;
			version.url = object.url;

			// An empty url leaves displayName empty and skips the host lookup.
			if (version.url.compareTo("") == 0)
				version.displayName = "";
			else {
				splitFilePath(object.user, fileName, itemPath);

				// An empty host, or one matching currentHost ignoring case, shows the bare file
				// name. Any other host is prefixed, e.g. "[build01]a.txt".
				if ((object.host.length() == 0)
					|| (object.host.compareToIgnoreCase(currentHost) == 0))
					version.displayName = fileName.getStringValue();
				else
					version.displayName = "[" + object.host + "]"
						+ fileName.getStringValue();
			}

			version.endDate = object.endDate;
			version.startDate = object.startDate;

			version.id = object.id;
			version.size = object.size;
			version.sequence = object.sequence;

			version.active = object.active;
			version.startTime = object.startTime;
			// copy the initialization vector
			copyBytes(version.initVector ,object.initVector ,16);
		
			cache.setFileVersion(itemName, object.title, version);
		}
		return true;
	}
	private void copyBytes(byte[] lhs ,byte[] rhs,int len) {
		for( int i =0; i < len ; ++i) {
			lhs[i] = rhs[i];
		}
	}

	private int runOperation(FileEntryList fileList, boolean localReadOnly,boolean downloadFile, 
		boolean setFileTime,boolean writeThrough,	 int fetchOption1,int compressionLevel1, 
		int fetchOption2, int compressionLevel2, 
		ValueHolder percentHolder, ValueHolder displayMessage) {

		return getFiles(fileList, localReadOnly, downloadFile,setFileTime,writeThrough,
			fetchOption1,compressionLevel1, fetchOption2, compressionLevel2,
			percentHolder, displayMessage, 0, 100);

	}

	/**
	 * Uploads every listed file as a non-project task. Each task's error and version id are copied
	 * back onto its file.
	 */
	private int executeOperation(FileEntryList fileList, ValueHolder displayMessage) {

		assert (( fileList != null) && (displayMessage != null));

		UploadTaskList taskList = new UploadTaskList();
		for (int i = 0; i < fileList.size(); i++) {
			UploadTask task = new UploadTask();
			task.itemSpec = ((FileEntry) fileList.get(i)).itemSpec;
			task.isProject = false;
			taskList.add(task);
		}
		int rc = super.uploadItems(taskList,
			new ValueHolder(), displayMessage);
		if( rc != 0)
			return rc;
		// Tasks are built one per file in list order, so index i pairs a task with its file.
		// uploadItems must keep that order and size.
		for (int i = 0; i < taskList.size(); i++) {
			UploadTask task = (UploadTask) taskList.get(i);
			FileEntry file = (FileEntry) fileList.get(i);
			file.errorCode = task.errorCode;
			file.errorMessage = task.errorMessage;
			file.versionId = task.versionId;
		}
		return 0;
	}	
}
