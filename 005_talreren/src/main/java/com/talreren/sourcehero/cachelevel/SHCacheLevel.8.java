/*
 * Wraps the idle-timer base operations with a local directory cache that remembers item IDs for
 * files and directories by full path. Each method first resolves items through the base
 * updateItemFlags call, then calls the matching base operation and keeps the shared directoryCache
 * in step. deleteItems drops cache entries for the items the base lock step reports.
 * getCheckoutInfo registers missing files and parent directories before querying, and addItem
 * caches a directory's item ID before listing deleted items. A nonzero return from any base call
 * is passed straight back to the caller.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemInfoList;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.FileInfo;
import com.talreren.sourcehero.common.operate.FileInfoList;
import com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray;

import java.util.Calendar;
import java.util.HashMap;

/*
 * Keeps repository item information in a local directory cache.
 */
public class SHCacheLevel extends IdleTimerWrapper {
	
  /**
   * Shared by all three methods; files are looked up by full path and directories by directory
   * name, and each entry carries the item ID the base calls need, where 0 means not yet known.
   */
  public DirectoryCache directoryCache = new DirectoryCache();

  /**
   * Thin String-typed wrapper over a raw HashMap; getValue casts whatever is stored under the key
   * to String.
   */
  private class StringMap extends HashMap {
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

  /*
   * Removes the processed items from the local directory cache.
   */
  public int deleteItems(StringArray strItemFullNames, BaseDataObject hFrom, BaseDataObject lContextHandle, ItemOperateResultArray itemOperateResult)
  {
	  assert (strItemFullNames != null);
	  assert (hFrom != null);
	  assert (lContextHandle != null);
	  assert (itemOperateResult != null);
	  if (strItemFullNames.size() < 0) {
		  assert (false);
	      return 0;
	  }
	  int lCount = strItemFullNames.size();
	  if (lCount == 0) return 0;
      // Appends one empty result per requested name so that the later set(i, ...) calls have a
      // slot at each input index.
      for (int i = 0; i < strItemFullNames.size(); i++) {
          SItemOperateResult tempItemOperateResult = new SItemOperateResult();
          itemOperateResult.add(tempItemOperateResult);
      }
      
	  boolean bFolderAlreadyRefreshed = false;
	  StringArray strFiles = new StringArray();
	  LongList items = new LongList();
	  ItemInfoList fileInfo = new ItemInfoList();
	  // Every name becomes an ItemInfo marked forDeletion, in input order, so fileInfo index i is
	  // paired with strItemFullNames index i below.
	  for (int i = 0;  i < strItemFullNames.size(); i++)
	  {
	    Object strItemFullName = strItemFullNames.get(i);
	    ItemInfo info = new ItemInfo();
	    info.fullName = String.valueOf(strItemFullName);
	    info.forDeletion = true;
	    fileInfo.add(info);
	  }

      // Each entry's errorCode, description and itemId are read back after this call; a nonzero
      // return aborts before anything is locked or removed from the cache.
      int ret = super.updateItemFlags(fileInfo, hFrom, lContextHandle);
      if (ret != 0)
      {
        return ret;
      }
      for (int i = 0;  i < fileInfo.size(); i++)
      {
        // A failed item gets its own result at its input index and is left out of the lock
        // request; the flag records that at least one item failed, which decides how results are
        // merged below.
        if (((ItemInfo) fileInfo.get(i)).errorCode != 0)
        {
          SItemOperateResult tempItemOperateResult = new SItemOperateResult();
          tempItemOperateResult.m_bFile = true;
          tempItemOperateResult.m_iResult = ((ItemInfo) fileInfo.get(i)).errorCode;
          tempItemOperateResult.m_strItemFullName = ((ItemInfo) fileInfo.get(i)).fullName;
          tempItemOperateResult.m_strDescription = ((ItemInfo) fileInfo.get(i)).description;
          tempItemOperateResult.m_lItemID = ((ItemInfo) fileInfo.get(i)).itemId;
          itemOperateResult.set(i, tempItemOperateResult);
          bFolderAlreadyRefreshed = true;
        }
        else
        {
          // Only items without an error reach the lock step, each paired with its item ID.
          strFiles.add(strItemFullNames.get(i));
          assert (0L != ((ItemInfo) fileInfo.get(i)).itemId);
          items.add(new Long(((ItemInfo) fileInfo.get(i)).itemId));
        }
      }

      ItemOperateResultArray tempResultArray = new ItemOperateResultArray();
      ret = super.lockRepositoryItems(strFiles, items, hFrom, lContextHandle, tempResultArray);
      if (ret != 0)
      {
        return ret;
      }
      // With no failures, the base results replace the placeholders wholesale, and each reported
      // directory or file is dropped from the cache if present.
      if (!bFolderAlreadyRefreshed)
      {
        itemOperateResult.clear();
        for (int i = 0; i < tempResultArray.size(); i++)
        {
          SItemOperateResult result = (SItemOperateResult) tempResultArray.get(i);
          itemOperateResult.add(result);
          if (result.m_bFile == false)
          {
            if (this.directoryCache.existsDirectory(result.m_strItemFullName))
              this.directoryCache.removeDirectory(result.m_strItemFullName);
          }
          else if (this.directoryCache.containsFileByPath(result.m_strItemFullName))
            this.directoryCache.removeFileByPath(result.m_strItemFullName);
        }

        return ret;
      }
      // With failures, positions must be kept: for each input name the base results are searched
      // by case-insensitive name, every match has its cache entry dropped, and the last match
      // fills slot i. Example: inputs "a" and "B" where "a" failed; a result named "b" lands in
      // slot 1 while slot 0 keeps the error result for "a".
      for (int i = 0; i < strItemFullNames.size(); i++) {
          boolean bExist = false;
          int nPos = -1;
    	  String strFind = String.valueOf((Object) strItemFullNames.get(i));
    	  for (int j = 0; j < tempResultArray.size(); j++) {
    		  SItemOperateResult result = (SItemOperateResult) tempResultArray.get(j);
          if (result.m_strItemFullName.compareToIgnoreCase(strFind) == 0) {
        	bExist = true;
        	nPos = j;
            if (result.m_bFile) {
              if (this.directoryCache.containsFileByPath(result.m_strItemFullName))
                this.directoryCache.removeFileByPath(result.m_strItemFullName);
            }
            else {
              if (this.directoryCache.existsDirectory(result.m_strItemFullName)) {
                this.directoryCache.removeDirectory(result.m_strItemFullName);
              }
            }
          }
        }
    	// A name with no matching result keeps whatever slot i already held.
    	if (bExist) {
              itemOperateResult.set(i, tempResultArray.get(nPos));
    	}
      }
      return ret;
  }
	 
  /*
   * Override getCheckoutInfo function.
   * This function will get the checkout info with local directory Cache
   */
  @Override
  public int getCheckoutInfo(FileInfoList FileList, BaseDataObject hFrom, BaseDataObject lContextHandle)
  {
	    assert (hFrom != null);
	    assert (lContextHandle != null);
	    if (FileList.size() < 0) {
	    	assert (false);
	        return 0;
	    }
	    int lCount = FileList.size();
	    if (lCount == 0) return 0;

		// This flag becomes true as soon as one file needs a fresh item ID lookup.
		boolean bFolderAlreadyRefreshed = false;
		FileInfoList listToGo = new FileInfoList();
	    for (int i = 0;  i < FileList.size(); i++)
	    {
	        FileInfo file = (FileInfo) FileList.get(i);
	        // A file can reuse its cached ID only when the cache holds it with a nonzero itemId
	        // and a state other than 1; otherwise its parent directory is synchronized if absent
	        // and the file is registered in the cache.
	        if (this.directoryCache.containsFileByPath(file.fullName) && 0L != this.directoryCache.getFileInfoByPath(file.fullName).itemId &&  this.directoryCache.getFileInfoByPath(file.fullName).state != 1)
	        {
	          continue;
	        }
	        bFolderAlreadyRefreshed = true;
	        BaseDataObject strParentDir = new BaseDataObject();
	        BaseDataObject strName = new BaseDataObject();
	        splitPathAndName(file.fullName, strParentDir, strName);
	        if (!this.directoryCache.existsDirectory(strParentDir.getStringValue()))
	        {
	          SynchronizeDirectory(strParentDir.getStringValue(), this.directoryCache);
	        }
	        if (!this.directoryCache.containsFile(strParentDir.getStringValue(), strName.getStringValue())) {
	          this.directoryCache.addFile(strParentDir.getStringValue(), strName.getStringValue()); 
	       }
	    }

	    boolean bHasFailedItems = false;
	    // Once any file needs a lookup, every file in the list, cached or not, is resolved again
	    // through updateItemFlags.
	    if (bFolderAlreadyRefreshed)
	    {
	      ItemInfoList itemInfo = new ItemInfoList();
	      for (int i = 0;  i < FileList.size(); i++)
	      {
	        FileInfo file = (FileInfo) FileList.get(i);
	        	ItemInfo info = new ItemInfo();
	  	        info.fullName = file.fullName;
	  	        info.forDeletion = false;
	  	        itemInfo.add(info);
	      }
	      int ret = super.updateItemFlags(itemInfo, hFrom, lContextHandle);
	      if (ret != 0)
	      {
	        return ret;
	      }
	      for (int i = 0;  i < itemInfo.size(); i++)
	      {
	        // A failed lookup is recorded on the caller's own FileInfo and the file is left out of
	        // the checkout query.
	        if (((ItemInfo) itemInfo.get(i)).errorCode != 0) {
		      FileInfo file = (FileInfo) FileList.get(i);
	        	file.errorCode = ((ItemInfo) itemInfo.get(i)).errorCode;
	            FileList.set(i, file);
	            bHasFailedItems = true;
	        }
	        else
	        {
            // Requests are new FileInfo objects carrying the resolved ID, the caller's full name
            // and its userData.
            FileInfo file = (FileInfo) FileList.get(i);
            FileInfo request = new FileInfo();
            request.itemId = ((ItemInfo) itemInfo.get(i)).itemId;
            request.fullName = file.fullName;
            request.hasItemId = true;
            request.userData = file.userData;
            listToGo.add(request);
	        }
	      }
	    }
	    else {
	        // Reached only when the first loop skipped every file, so each file is known to be
	        // cached with a nonzero item ID.
	        for (int i = 0;  i < FileList.size(); i++)
		      {
		        FileInfo file = (FileInfo) FileList.get(i);
	            FileInfo request = new FileInfo();
	            request.itemId = this.directoryCache.getFileInfoByPath(file.fullName).itemId;
	            request.fullName = file.fullName;
	            request.hasItemId = true;
	            request.userData = file.userData;
	            listToGo.add(request);
		      }
	    }
	    
	    // The base call works on listToGo, and the merge below reads its results back from that
	    // list.
	    int ret = super.getCheckoutInfo(listToGo, hFrom, lContextHandle);
	    if (ret != 0) {
	    	return ret;
	    }
	    // With failures, each caller entry is replaced by the last request whose name matches
	    // case-insensitively, so failed entries keep their errorCode in place. Example: files "x"
	    // (failed) and "y"; listToGo holds only "y", so slot 1 gets the request and slot 0 stays
	    // as is.
	    if (bHasFailedItems)
	    {
	      for (int i = 0; i < FileList.size(); i++) {
	          boolean bExist = false;
	          int nPos = -1;
	    	  String strFind = ((FileInfo) FileList.get(i)).fullName;
	    	  for (int j = 0; j < listToGo.size(); j++) {
	    		  FileInfo request = (FileInfo) listToGo.get(j);
	          if (request.fullName.compareToIgnoreCase(strFind) == 0) {
	        	bExist = true;
	        	nPos = j;
	          }
	        }
	    	if (bExist) {
	    		FileList.set(i, listToGo.get(nPos));
	    	}
	      }
	      return ret;
	    }
	    else {
	    	// Without failures, listToGo holds one request per input file in the same order, so it
	    	// replaces the caller's list outright.
	    	FileList.clear();
			for (int i = 0;  i < listToGo.size(); i++) {
			      FileList.add(listToGo.get(i));
			}
	    	return ret;
	    }
		
  }

  /*
   * Makes sure the directory's item id is known to the local directory cache
   * before calling the base implementation.
   */
  public int addItem(String strLocalDirFullName, BaseDataObject strAppendPath, BaseDataObject strDate, BaseDataObject strDescription, 
		  BaseDataObject strChangeLog, BaseDataObject strKeywords, BaseDataObject localTime, Calendar calendar, 
		  BaseDataObject todoInfo, SVDeletedItemGeneralInfoArray deleteItemInfoArray, BaseDataObject strLabel, BaseDataObject hFrom)
  {
	    assert (strAppendPath != null);
	    assert (strDate != null);
	    assert (strDescription != null);
	    assert (strChangeLog != null);
	    assert (strKeywords != null);
	    assert (localTime != null);
	    assert (calendar != null);
	    assert (todoInfo != null);
	    assert (deleteItemInfoArray != null);
	    assert (strLabel != null);
	    assert (hFrom != null);

	    // The directory's item ID is fetched only when the directory is not cached or its cached
	    // ID is 0.
	    if ((!this.directoryCache.existsDirectory(strLocalDirFullName)) || (0L == this.directoryCache.getDirectoryInfo(strLocalDirFullName).itemId))
	    {
	      ItemInfoList itemInfo = new ItemInfoList();
	      ItemInfo info = new ItemInfo();
	      info.fullName = strLocalDirFullName;
	      info.forDeletion = false;
	      itemInfo.add(info);
	      int ret = super.updateItemFlags(itemInfo, strLabel, hFrom);
	      if (ret != 0) {
	        return ret;
	      }
	      // Both the call-level and the per-item error code end the method before the cache is
	      // touched.
	      if (((ItemInfo) itemInfo.get(0)).errorCode != 0) {
	        return ((ItemInfo) itemInfo.get(0)).errorCode;
	      }
	      // The directory is synchronized into the cache first so that its entry exists, then the
	      // resolved item ID is written onto that entry with updateDirectory.
	      SynchronizeDirectory(strLocalDirFullName, this.directoryCache);
	      DirectoryEntry entry = this.directoryCache.getDirectoryInfo(strLocalDirFullName);
	      entry.itemId = ((ItemInfo) itemInfo.get(0)).itemId;
	      this.directoryCache.updateDirectory(strLocalDirFullName, entry);
	    }

	    // By now the cache holds the directory's item ID, which is passed with all the remaining
	    // arguments to listDeletedItems, whose result is returned as is.
	    long lItemId = this.directoryCache.getDirectoryInfo(strLocalDirFullName).itemId;
	    assert (0L != lItemId);
	    return super.listDeletedItems(strLocalDirFullName, lItemId, strAppendPath, strDate, strDescription, strChangeLog, strKeywords, localTime, calendar, todoInfo, deleteItemInfoArray, strLabel, hFrom);
  }

}
