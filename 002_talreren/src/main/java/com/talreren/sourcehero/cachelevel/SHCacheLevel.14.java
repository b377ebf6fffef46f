/*
 * Keeps a local DirectoryCache of project directories and their files in step with records
 * received through the SourceHeroBase machinery. Most public overrides check their holder
 * arguments with asserts and forward to the base class, while the server callbacks near the top do
 * nothing. Records arrive as an ActionList of FileRecords linked by firstChildIndex and
 * nextSiblingIndex. updateCacheEntry writes a directory's own details, and updateCacheEntries
 * rebuilds the file list beneath it, carrying over the user names already cached. Paths are
 * "$/"-rooted and slash-separated: splitPath divides them, and ensureParentCached creates any
 * missing ancestors before updateProjectCharacteristic writes a characteristic read from the base
 * class into a directory's info.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.directorycache.FileEntryList;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.ElementList;
import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.util.CommUtil;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {
	/**
	 * The cache that updateProjectCharacteristic reads and writes directly; the private helpers
	 * take a DirectoryCache parameter instead.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	private String cachePath;
	/**
	 * These base-class callbacks have empty bodies, so at this level a login, list-level, port,
	 * version or time query leaves the cache and the passed holders untouched.
	 */
	@Override
	protected void setListLevelCount(int nListLevelCount) {}
	@Override
	protected void onHostListServerLogin(String sHostListServer, boolean fCachedLogin) {}
	@Override
	protected void queryListenPorts(PrimitiveHolder ipLocalListenPort, PrimitiveHolder ipListenPortPool, String sHostListServer) {}
	@Override
	protected void queryServerVersions(PrimitiveHolder irHostServerVersion, PrimitiveHolder irListServerVersion, boolean fCachedLogin, String sHostListServer) {}
	@Override
	protected void queryServerTime(PrimitiveHolder irFullServerVersion, PrimitiveHolder irServerTime, String sHostListServer) {}

	public SHCacheLevel() {
		cachePath = "^-^_SH_TEMP_PROJECT_^-^";
		if(directoryCache == null) {
			directoryCache = new DirectoryCache();
		}
	}

	
	/**
	 * Raw HashMap used as a String-to-String map from file name to user name; getValue casts the
	 * stored object back and returns null for a key that was never stored.
	 */
	private class StringMap extends HashMap // class to create Map<String, String>
	{
		StringMap() {}
		void removeEntry(String key) { super.remove(key); }
		String getValue(String key) {
			String ret = (String)super.get(key);
			return ret;
		}
		public void store(String key, String value) { super.put(key, value); }
    }

	@Override
	public void setHostListServer(String sHostListServer) {		
		super.setHostListServer(sHostListServer);
	}

	@Override
	public void setListenPort(int nListenPort) {
		super.setListenPort(nListenPort);
	}

	@Override
	public void setStartupOptions(boolean fHide, boolean fRunAsService) {		
		super.setStartupOptions(fHide, fRunAsService);
	}

	@Override
	public void startServer() {
		super.startServer();
	}

	/**
	 * Here and in the other delegating overrides, the asserts only fire when the JVM runs with
	 * assertions enabled; otherwise every argument goes to the base class unchecked and its return
	 * code comes back unchanged.
	 */
	@Override
	public int initializeCommunications(String sListServer, String sHostServer, byte[] pbtData,
			PrimitiveHolder irCapabilities, PrimitiveHolder irNumSessionKeys,
			FilteredObjectList sfoAuthenticationList, PrimitiveHolder irUnknown, PrimitiveHolder irCompression)
	{
		assert(pbtData != null);
		assert(irCapabilities != null);
		assert(irNumSessionKeys != null);
		assert(irUnknown != null);
		assert(irCompression != null);
		return super.initializeCommunications(sListServer, sHostServer, pbtData, irCapabilities, irNumSessionKeys, sfoAuthenticationList, irUnknown, irCompression);
	}

	private boolean containsAnyChar(String src, char[] cs)
	{
		int i = 0;
		int nTest = 0;
		int size = cs.length;
		// indexOf gives -1 for every missing char, so the sum is -size only when none occurs
		for (i = 0; i < size; i++) {
			nTest += src.indexOf(cs[i]);
		}
		// An empty cs gives size 0 and a sum of 0, so the result is false. Example: src "abc" and
		// cs {'x','c'} give -1 + 2 = 1, which is not -2, so the result is true.
		if (nTest == -size) {
			return false;
		}
		return true;
	}

	/**
	 * Copies the first len bytes only when both arrays are at least len long; if either is
	 * shorter, nothing is copied and, with assertions enabled, the assert fails.
	 */
	private void copyBytes(byte[] dst, byte[] src, int len)
	{
		int i = 0;
		if(dst.length >= len && src.length >= len) {
			for(i = 0; i < len; i++)
				dst[i] = src[i];
			return;
		}
		assert false;
	}

	/**
	 * Writes the name, version, modified time and comment from fileRecord into the cached
	 * directory at fullPathname. An existing directory keeps its other cached fields. A missing
	 * one is created under its parent, split at the last slash, and receives a fresh DirEntry. The
	 * method always returns true.
	 */
	private boolean updateCacheEntry(String fullPathname, FileRecord fileRecord, DirectoryCache directoryCache) {
		DirEntry dirEntry = new DirEntry();
		if(directoryCache.directoryExists(fullPathname)) {
			dirEntry = directoryCache.getDirInfo(fullPathname);
		}
		else {
			PrimitiveHolder irProjectPathname = new PrimitiveHolder();
			PrimitiveHolder irShortProjectName = new PrimitiveHolder();
			splitPath(fullPathname, irProjectPathname, irShortProjectName);
			directoryCache.createDirectory(irProjectPathname.getStringValue(), irShortProjectName.getStringValue());
		}
		dirEntry.name = fileRecord.name;
		dirEntry.version = fileRecord.version;
		dirEntry.modifiedTime = fileRecord.modifiedTime;
		dirEntry.comment = fileRecord.comment;
		directoryCache.setDirectoryInfo(fullPathname, dirEntry);
		return true;
	}

	private boolean updateCacheEntries(String fullPathname, int indexAction, ActionList actionList, DirectoryCache directoryCache)
	{
		ActionList actionChain = new ActionList();
		// Collects the children of the record at indexAction, starting at its firstChildIndex and
		// following nextSiblingIndex until an index of 0 or less. Example: firstChildIndex 3,
		// record 3 with nextSiblingIndex 5, and record 5 with 0 give the chain [3, 5]. Record 0 is
		// therefore never collected as a child.
		for(int mark = ((FileRecord) actionList.get(indexAction)).firstChildIndex; mark > 0; mark = ((FileRecord) actionList.get(mark)).nextSiblingIndex)
			actionChain.add((FileRecord) actionList.get(mark));
		// enumerate the actions starting with indexAction
		FileEntryList fileEntryList = new FileEntryList();
		directoryCache.listFiles(fullPathname, fileEntryList );
		// keep the user names already cached, before the file list is rebuilt
		SHCacheLevel.StringMap userMap = new SHCacheLevel.StringMap();
		for(int i=0;i<fileEntryList.size();i++) {
			FileEntry fileEntry = (FileEntry) fileEntryList.get(i);
			if(fileEntry.userName != null && fileEntry.userName.compareToIgnoreCase("") != 0) {
				userMap.store(fileEntry.name, fileEntry.userName);
			}
		}
		// Drops every file under fullPathname, so any file not in actionChain vanishes from the
		// cache; userMap is the only data carried across the clear.
		directoryCache.clearFiles(fullPathname);
		for(int i = 0; i < actionChain.size(); i++) {
			FileRecord fileRecord = (FileRecord) actionChain.get(i);
			FileEntry fileEntry = new FileEntry();
			directoryCache.createFile(fullPathname, fileRecord.name);
			fileEntry.name = fileRecord.name;
			fileEntry.size = fileRecord.size;

			fileEntry.checkoutInfo = fileRecord.checkoutInfo;
			// A file with no checkout info gets an empty user name. A checked-out file keeps the
			// name cached for it before the clear, or an empty one if none was cached.
			// checkoutInfo must be non-null, or compareTo throws.
			if(fileEntry.checkoutInfo.compareTo("") == 0) {
				fileEntry.userName = "";
			}
			else {
				String strUser = userMap.getValue(fileEntry.name);
				if(strUser == null) {
					fileEntry.userName = "";
				}
				else {
					fileEntry.userName = strUser;
				}
			}

			fileEntry.checkoutTime = fileRecord.checkoutTime;
			fileEntry.checkoutPath = fileRecord.checkoutPath;
			fileEntry.version = fileRecord.version;
			fileEntry.modifiedTime = fileRecord.modifiedTime;
			fileEntry.flags = fileRecord.flags;
			fileEntry.attributes = fileRecord.attributes;
			fileEntry.comment = fileRecord.comment;
			// The checksum is a 16-byte value; copyBytes leaves fileEntry.checksum as created if
			// either array is shorter than 16.
			copyBytes(fileEntry.checksum, fileRecord.checksum, 16);
			directoryCache.setFileInfo(fullPathname, fileRecord.name, fileEntry);
		}
		return true;
	}

	/**
	 * Requires at least one record. The first record describes the project itself, and its name
	 * must end sProjectPath, for example "b" for "$/a/b". The directory must already be cached; if
	 * it is not and assertions are disabled, irSource receives an error message and false is
	 * returned. On success the directory's own info is refreshed, walkDirectory gets the full
	 * record list from index 0, and irSource is set to "Completed".
	 */
	private boolean applyFileEntry(ActionList pFileRecords,	String sProjectPath, boolean fRecursive, boolean fFolder, DirectoryCache directoryCache, PrimitiveHolder irSource) {
		assert(irSource != null);
		assert(pFileRecords.size() > 0);
		FileRecord pFileRecord = (FileRecord) pFileRecords.get(0);
		String shortFilename = pFileRecord.name;	
		assert(sProjectPath.endsWith(shortFilename));
		if(directoryCache.directoryExists(sProjectPath)) {
				//exists
		}
		else { // cannot find file
			assert(false);
			irSource.setStringValue("File or project not found");
			return false;
		}
		updateCacheEntry(sProjectPath, pFileRecord, directoryCache);
		walkDirectory(sProjectPath, pFileRecords, fRecursive, 0, fFolder, directoryCache);
		irSource.setStringValue("Completed");
		return true;
	}

	@Override
	public int retrieveObject(FilteredObjectList sfoObject,
			PrimitiveHolder irDataFile, PrimitiveHolder irLocalFile)
	{
		assert(sfoObject != null);
		assert(irDataFile != null);
		assert(irLocalFile != null);
		return super.retrieveObject(sfoObject, irDataFile, irLocalFile);
	}

	@Override
	public int getClasses(StringList couStrings, PrimitiveHolder fAsyncrhonous, PrimitiveHolder pnProgress)
	{
		assert(couStrings != null);
		assert(fAsyncrhonous != null);
		assert(pnProgress != null);
		return super.getClasses(couStrings, fAsyncrhonous, pnProgress);
	}

	@Override
	public int getSingleClass(long lLocalID2, long lServerID, ValueList ilpValues, PrimitiveHolder Find2, PrimitiveHolder nIndex)
	{
		assert(ilpValues != null);
		assert(Find2 != null);
		assert(nIndex != null);
		return super.getSingleClass(lLocalID2, lServerID, ilpValues, Find2, nIndex);
	}

	@Override
	public int getCharacteristic(ElementList sdeCharacteristicValues, PrimitiveHolder irCharacteristicValues2, PrimitiveHolder irCount)
	{
		assert(sdeCharacteristicValues != null);
		assert(irCharacteristicValues2 != null);
		assert(irCount != null);
		return super.getCharacteristic(sdeCharacteristicValues, irCharacteristicValues2, irCount);
	}

	
	/**
	 * Reads sCharacteristic for sProjectPath through the base class and stores the value as the
	 * cached directory's version. A non-zero base return is passed back with the cache unchanged.
	 * On zero, missing directories along the path are created first, so getDirInfo has an entry to
	 * read.
	 */
	public int updateProjectCharacteristic(String sProjectPath, String sCharacteristic, PrimitiveHolder irposPrevious, PrimitiveHolder irposNext) {
		assert(irposPrevious != null);
		assert(irposNext != null);
        PrimitiveHolder irGetProp = new PrimitiveHolder();
        int nRet = super.getProjectCharacteristic(sProjectPath, sCharacteristic, irGetProp, irposPrevious, irposNext);
        if (nRet != 0) {
        	return nRet;
        }
        ensureParentCached(sProjectPath, this.directoryCache);
		com.talreren.directorycache.DirEntry dirEntry = directoryCache.getDirInfo(sProjectPath);
		dirEntry.version = irGetProp.getValue();
		directoryCache.setDirectoryInfo(sProjectPath, dirEntry);
		return nRet;
	}

	@Override
	public int retrieveCharacteristicValue(long lLocalID2, String sCharacteristic, PrimitiveHolder pfCharacteristicValue, PrimitiveHolder nCount)
	{
		assert(pfCharacteristicValue != null);
		assert(nCount != null);
		return super.retrieveCharacteristicValue(lLocalID2, sCharacteristic, pfCharacteristicValue, nCount);
	}

	@Override
	public int getProperties(String sFolder, PrimitiveHolder awsWorkspaceName, PrimitiveHolder nCount)
	{
		assert(awsWorkspaceName != null);
		assert(nCount != null);
		return super.getProperties(sFolder, awsWorkspaceName, nCount);
	}

	/**
	 * Splits at the last slash: the first holder receives the part before it and the second the
	 * part after. For example, "$/a/b" gives "$/a" and "b"; "$/a" gives "$", turned into "$/", and
	 * "a"; "$/" itself gives "$/" and "". A path with no slash leaves both holders unchanged.
	 */
	private void splitPath(String path, PrimitiveHolder irshortProjectPath, PrimitiveHolder irProjectPath) {
		assert(irshortProjectPath != null);
		assert(irProjectPath != null);
		if(path.compareToIgnoreCase("$/") == 0) {
            irshortProjectPath.setStringValue(path);
            irProjectPath.setStringValue("");
            return;
        }
		int index = path.lastIndexOf("/");
        if(index == -1) {
            assert false;
            return;
        }
        String szProjectPath = path.substring(0, index);
        String szProjectName = path.substring(index + 1);
        if(szProjectPath.compareToIgnoreCase("$") == 0)
            szProjectPath = "$/";
        irshortProjectPath.setStringValue(szProjectPath);
        irProjectPath.setStringValue(szProjectName);
	}

	/**
	 * Makes sure projectPath and its ancestors exist in the cache. It recurses on the parent
	 * before creating the child, so directories are created from the top down. It returns false
	 * for a path that fails CommUtil.isValidProjectPath and true for one already cached; otherwise
	 * it returns the result of createDirectory.
	 */
	private boolean ensureParentCached(String projectPath, DirectoryCache directoryCache) {
		PrimitiveHolder isValidProjectPath = new PrimitiveHolder();
		if(!CommUtil.isValidProjectPath(projectPath, isValidProjectPath))
		{
			assert false;
			return false;
		}
		if(directoryCache.directoryExists(projectPath)) {
				return true;
			}
		PrimitiveHolder irProjectParent = new PrimitiveHolder();
		PrimitiveHolder irProjectName = new PrimitiveHolder();
		splitPath(projectPath, irProjectParent, irProjectName);
		if(ensureParentCached(irProjectParent.getStringValue(), directoryCache)) {
				return directoryCache.createDirectory(irProjectParent.getStringValue(), irProjectName.getStringValue());
		}
		else {
				return false;
		}
	}
}
