/*
 * Keeps a DirectoryCache of file and directory times in front of the attribute and listing calls
 * inherited from BaseLevel. Both sync methods first pad the caller's entries list with one blank
 * EntryInfo per subpath. They then check whether any subpath lacks a cached non-zero time or has
 * state 1. If so, attributes for every subpath are fetched and stored in the cache, and a failed
 * fetch becomes a failed EntryInfo at that subpath's index. The remaining paths and their times go
 * to the listing call, whose results either replace entries outright or, after a fetch failure,
 * are matched back to subpath slots by case-insensitive path.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.BaseLevel;
import com.talreren.sourcehero.common.EntryInfo;
import com.talreren.sourcehero.common.FileAttr;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.FileAttrList;
import com.talreren.sourcehero.common.EntryInfoList;
import com.talreren.sourcehero.common.LongList;
import java.util.HashMap;

/**
 * The cache is public and lasts across calls, so times stored by one call let a later call skip
 * the attribute fetch.
 */
public class SHCacheLevel extends BaseLevel
{
  /**
   * Raw HashMap keyed by strings; getValue casts what it finds to String, so values should only be
   * put through store.
   */
  private class StringMap extends HashMap
  {
    StringMap(
    	) {}

    void removeEntry(
      String key) {
      super.remove(key);
    }

    /**
     * Returns null for a missing key, as HashMap.get does.
     */
    String getValue(
      String key
      ) { return (String)super.get(key); }

    public void store(
      String key,
      String value
      ) 
    	{ 	super.put(key, value); }

  }

  /**
   * Set once in the static block at the end; it is true when assertions are disabled for this
   * class, and then every check guarded by it is skipped.
   */
  private static final boolean assertionsOff;
  public DirectoryCache directoryCache = new DirectoryCache();

  /**
   * On success entries holds the listing's results for the given subpaths under basePath; after
   * any per-path attribute failure it holds one slot per subpath instead.
   */
  public int syncCacheEntries(
    String basePath,
    StringList subpathList,
    boolean alsoSyncFolders,
    String rootPath,
    com.talreren.sourcehero.common.StringHolder errMsg,
    com.talreren.sourcehero.common.StringHolder errDetails,
    EntryInfoList entries
    )
  {
    if (!assertionsOff) {
      if (subpathList == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (errMsg == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (errDetails == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (entries == null) throw new AssertionError();
    }

    if (subpathList.size() < 0)
    {
      if (!assertionsOff) {
        throw new AssertionError();
      }

      return 0;
    }if (subpathList.size() == 0) {
      return 0;
    }
    // Padding gives entries one slot per subpath so that later set(k, ...) calls have an index to
    // replace; the slots line up with subpathList only when entries starts empty.
    int k = 0;
    while (k < subpathList.size()) {
      EntryInfo ei = new EntryInfo();

      entries.add(ei);

      k++;
    }

    // The base directory needs a known time before its entries can be listed
    if (!this.directoryCache.directoryExists(basePath) || 0L == this.directoryCache.getDirInfo(basePath).time)
    {
      // A missing directory or a cached time of 0 triggers a single-item attribute fetch for
      // basePath; a call-level error or the item's own errorCode is returned at once, leaving
      // entries as blank slots.
      FileAttrList dirAttrList = new FileAttrList();
      FileAttr dirAttr = new FileAttr();
      dirAttr.path = basePath;
      dirAttr.force = false;
      dirAttrList.add(dirAttr);
      int dirErrCode = super.fetchAttributes(dirAttrList, errMsg, errDetails);
      if (dirErrCode != 0)
        return dirErrCode;
      if (((FileAttr)dirAttrList.get(0)).errorCode != 0)
        return ((FileAttr)dirAttrList.get(0)).errorCode;
      ensureParentCached(basePath, this.directoryCache);
      com.talreren.directorycache.DirInfo dirInfo = this.directoryCache.getDirInfo(basePath);
      // The fetched time written back here is what the dirTime assertion and the listEntries call
      // below rely on.
      dirInfo.time = ((FileAttr)dirAttrList.get(0)).time;
      this.directoryCache.setDirInfo(basePath, dirInfo);
    }

    k = 0;
    boolean bChanged = false;
    StringList syncPaths = new StringList();
    LongList times = new LongList();
    // A subpath is skipped only when the cache has it with a non-zero time and a state other than
    // 1; anything else sets bChanged and gets a file node under its parent. For example, a cached
    // file with time 5 but state 1 still counts as changed.
    while (k < subpathList.size()) {
      boolean hasCache = this.directoryCache.hasFileAt(String.valueOf(subpathList.get(k)));
      if ((hasCache) && (0L != this.directoryCache.getFileInfo(String.valueOf(subpathList.get(k))).time))
      {
        if ((this.directoryCache.getFileInfo(String.valueOf(subpathList.get(k))).state != 1))
        {
          k++;
          continue;
        }

      }

      bChanged = true;
      com.talreren.sourcehero.common.StringHolder path = new com.talreren.sourcehero.common.StringHolder();
      com.talreren.sourcehero.common.StringHolder name = new com.talreren.sourcehero.common.StringHolder();
      splitPath(String.valueOf(subpathList.get(k)), path, name);
      if (!this.directoryCache.directoryExists(path.getValue()))
      {
        ensureParentCached(path.getValue(), this.directoryCache);
      }
      if (!this.directoryCache.hasFile(path.getValue(), name.getValue()))
        this.directoryCache.createFile(path.getValue(), name.getValue());
      k++;
    }

    int errCode;
    // Once any subpath needs a refresh, attributes are fetched for every subpath, not only the
    // stale ones.
    if (bChanged) {
      FileAttrList attrList = new FileAttrList();
      k = 0;
      while (k < subpathList.size()) {
        FileAttr attr = new FileAttr();
        attr.path = String.valueOf(subpathList.get(k));
        attr.force = false;
        attrList.add(attr);
        k++;
      }
      errCode = super.fetchAttributes(attrList, errMsg, errDetails);
      if (errCode != 0)
        return errCode;
      // From here on bChanged means at least one per-path fetch failed, which selects the
      // slot-matching merge after the listing.
      bChanged = false;
      k = 0;
      while (k < attrList.size()) {
        // A failed path gets a failed EntryInfo in its own slot and is left out of syncPaths. That
        // makes syncPaths and times shorter than subpathList, but they stay aligned with each
        // other.
        if (((FileAttr)attrList.get(k)).errorCode != 0) {
          EntryInfo entry = new EntryInfo();
          entry.failed = true;
          entry.errorCode = ((FileAttr)attrList.get(k)).errorCode;
          entry.path = ((FileAttr)attrList.get(k)).path;
          entry.detail = ((FileAttr)attrList.get(k)).detail;
          entry.time = ((FileAttr)attrList.get(k)).time;
          entries.set(k, entry);

          bChanged = true;
        }
        else {
          syncPaths.add(subpathList.get(k));
          if (!assertionsOff) {
            if (0L == ((FileAttr)attrList.get(k)).time) throw new AssertionError();
          }

          times.add(new Long(((FileAttr)attrList.get(k)).time));
          com.talreren.directorycache.FileInfo fileInfo = this.directoryCache.getFileInfo(String.valueOf(subpathList.get(k)));
          fileInfo.time = ((FileAttr)attrList.get(k)).time;
          this.directoryCache.setFileInfoAt(String.valueOf(subpathList.get(k)), fileInfo);
        }

        k++;
      }
    } else {
      // When every time is already cached, all subpaths go to the listing with their cached times
      // and no attribute fetch is made.
      k = 0;
      while (k < subpathList.size()) {
        syncPaths.add(subpathList.get(k));
        times.add(new Long(this.directoryCache.getFileInfo(String.valueOf(subpathList.get(k))).time));

        k++;
      }
    }
    // dirTime comes from the cache, filled either before this call or by the base directory fetch
    // above.
    long dirTime = this.directoryCache.getDirInfo(basePath).time;
    if (!assertionsOff) {
      if (0L == dirTime) throw new AssertionError();
    }
    EntryInfoList entriesNew = new EntryInfoList();
    // A listing error returns here, with entries still holding the blanks and any failure entries
    // set above.
    errCode = super.listEntries(basePath, dirTime, syncPaths, times, alsoSyncFolders, rootPath, errMsg, errDetails, entriesNew);
    if (errCode != 0)
      return errCode;
    if (bChanged) {
      k = 0;
      // Each subpath is compared with every listed path ignoring case. Every match updates the
      // cached time, and the last match wins the slot. Example: subpaths [a.txt, b.txt] where
      // b.txt failed; a listed A.TXT fills slot 0, and slot 1 keeps its failure entry unless b.txt
      // is listed too.
      while (k < subpathList.size()) {
        int pos = -1;
        boolean bFound = false;
        String str1 = String.valueOf(subpathList.get(k));
        int i = 0;
        while (i < entriesNew.size()) {
          EntryInfo ei = (EntryInfo)entriesNew.get(i);
          String str2 = ei.path;
          if (str2.compareToIgnoreCase(str1) == 0)
          {
            bFound = true;
            pos = i;
            com.talreren.sourcehero.common.StringHolder path = new com.talreren.sourcehero.common.StringHolder();
            com.talreren.sourcehero.common.StringHolder name = new com.talreren.sourcehero.common.StringHolder();
            splitPath(ei.path, path, name);
            if (!this.directoryCache.directoryExists(path.getValue()))
            {
              ensureParentCached(path.getValue(), this.directoryCache);
            }
            if (!this.directoryCache.hasFile(path.getValue(), name.getValue()))
              this.directoryCache.createFile(path.getValue(), name.getValue());
            com.talreren.directorycache.FileInfo fileInfo = this.directoryCache.getFileInfo(ei.path);
            fileInfo.time = ei.time;
            this.directoryCache.setFileInfoAt(ei.path, fileInfo);
          }
          i++;
        }
        // A subpath with no listed match keeps whatever its slot held: a failure entry or a blank
        // EntryInfo.
        if (bFound)
        {
          entries.set(k, entriesNew.get(pos));
        } k++;
      }
    }
    else {
      // Without failures, entries is rebuilt in the listing's own order, so its length follows
      // entriesNew and not subpathList. Each listed path also gets a cache node and its time.
      entries.clear();
      k = 0;
      while (k < entriesNew.size()) {
        EntryInfo ei = (EntryInfo)entriesNew.get(k);
        entries.add(ei);

        com.talreren.sourcehero.common.StringHolder path = new com.talreren.sourcehero.common.StringHolder();
        com.talreren.sourcehero.common.StringHolder name = new com.talreren.sourcehero.common.StringHolder();
        splitPath(ei.path, path, name);
        if (!this.directoryCache.directoryExists(path.getValue()))
        {
          ensureParentCached(path.getValue(), this.directoryCache);
        }
        if (!this.directoryCache.hasFile(path.getValue(), name.getValue()))
          this.directoryCache.createFile(path.getValue(), name.getValue());
        com.talreren.directorycache.FileInfo fileInfo = this.directoryCache.getFileInfo(ei.path);
        fileInfo.time = ei.time;
        this.directoryCache.setFileInfoAt(ei.path, fileInfo);

        k++;
      }

    }

    return errCode;
  }

  /**
   * Same flow as syncCacheEntries, but for subpaths paired by index with sourcePaths. It has no
   * base directory step and uses listEntriesWithSources as the listing call.
   */
  public int syncCacheEntriesWithSources(
    StringList subpathList,
    StringList sourcePaths, 
    boolean preferSourceDate,
    boolean isSourceSync, 
    int secondsToExpire,
    int minExpirySeconds,
    boolean sourceCaching, 
    int sourceCachingOvercommit,
    int sourceCachingWaitSeconds, 
    String rootPath,

    com.talreren.sourcehero.SourceConfig config,
    boolean alsoSyncFolders,
    com.talreren.sourcehero.common.StringHolder errMsg,
    com.talreren.sourcehero.common.StringHolder errDetails,
    EntryInfoList entries)
  {
    if (!assertionsOff) {
      if (subpathList == null) throw new AssertionError();
    }
    if (!assertionsOff) {
      if (sourcePaths == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (config == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (errMsg == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (errDetails == null) throw new AssertionError();
    }

    if (!assertionsOff) {
      if (entries == null) throw new AssertionError();
    }

    // Subpaths and sources are paired by index, so their lengths must match; this is only checked
    // when assertions are on.
    if (!assertionsOff) {
      if (subpathList.size() != sourcePaths.size()) throw new AssertionError();
    }

    if (subpathList.size() < 0)
    {
      if (!assertionsOff) {
        throw new AssertionError();
      }

      return 0;
    }if (subpathList.size() == 0) {
      return 0;
    }int i = 0;
    while (i < subpathList.size()) {
      EntryInfo ei = new EntryInfo();

      entries.add(ei);

      i++;
    }

    boolean bChanged = false;
    i = 0;
    while (i < subpathList.size()) {
      boolean hasCache = this.directoryCache.hasFileAt(String.valueOf(subpathList.get(i)));
      if ((hasCache) && (0L != this.directoryCache.getFileInfo(String.valueOf(subpathList.get(i))).time))
      {
        if ((this.directoryCache.getFileInfo(String.valueOf(subpathList.get(i))).state != 1))
        {
          i++;
          continue;
        }

      }

      bChanged = true;
      com.talreren.sourcehero.common.StringHolder path = new com.talreren.sourcehero.common.StringHolder();
      com.talreren.sourcehero.common.StringHolder name = new com.talreren.sourcehero.common.StringHolder();
      splitPath(String.valueOf(subpathList.get(i)), path, name);
      // Unlike syncCacheEntries, ensureParentCached is called for every refreshed path, even when
      // the parent directory is already cached.
      ensureParentCached(path.getValue(), this.directoryCache);
      if (!this.directoryCache.hasFile(path.getValue(), name.getValue()))
        this.directoryCache.createFile(path.getValue(), name.getValue());
      i++;
    }

    int errCode;
    // These three lists stay aligned by index, holding a path, its source, and the time fetched or
    // cached for it.
    StringList sizeUncachedFiles = new StringList();
    StringList sizeUncachedSources = new StringList();
    LongList sizeUncachedFileSizes = new LongList();
    if (bChanged) {
      FileAttrList attrList = new FileAttrList();
      i = 0;
      while (i < subpathList.size()) {
        FileAttr attr = new FileAttr();
        attr.path = String.valueOf(subpathList.get(i));
        attr.force = false;
        attrList.add(attr);
        i++;
      }
      errCode = super.fetchAttributes(attrList, errMsg, errDetails);
      if (errCode != 0)
        return errCode;
      bChanged = false;
      i = 0;
      while (i < attrList.size()) {
        if (((FileAttr)attrList.get(i)).errorCode != 0) {
          EntryInfo entry = new EntryInfo();
          entry.failed = true;
          entry.errorCode = ((FileAttr)attrList.get(i)).errorCode;
          entry.path = ((FileAttr)attrList.get(i)).path;
          entry.detail = ((FileAttr)attrList.get(i)).detail;
          entry.time = ((FileAttr)attrList.get(i)).time;
          entries.set(i, entry);

          bChanged = true;
        }
        else {
          // A successful path adds its source as well, which keeps the pairing; a failed path is
          // dropped from all three lists.
          sizeUncachedFiles.add(subpathList.get(i));
          sizeUncachedSources.add(sourcePaths.get(i));
          if (!assertionsOff) {
            if (0L == ((FileAttr)attrList.get(i)).time) throw new AssertionError();
          }

          sizeUncachedFileSizes.add(new Long(((FileAttr)attrList.get(i)).time));
          com.talreren.directorycache.FileInfo fileInfo = this.directoryCache.getFileInfo(String.valueOf(subpathList.get(i)));
          fileInfo.time = ((FileAttr)attrList.get(i)).time;
          this.directoryCache.setFileInfoAt(String.valueOf(subpathList.get(i)), fileInfo);
        }

        i++;
      }

    }
    else
    {
      bChanged = false;
      i = 0;
      while (i < subpathList.size()) {
        sizeUncachedFiles.add(subpathList.get(i));
        sizeUncachedSources.add(sourcePaths.get(i));
        com.talreren.directorycache.FileInfo fileInfo = this.directoryCache.getFileInfo(String.valueOf(subpathList.get(i)));
        sizeUncachedFileSizes.add(new Long(fileInfo.time));
        if (!assertionsOff) {
          if (0L == fileInfo.time) throw new AssertionError();
        }

        i++;
      }

    }

    EntryInfoList entriesNew = new EntryInfoList();
    errCode = super.listEntriesWithSources(sizeUncachedFiles, sizeUncachedFileSizes, sizeUncachedSources, preferSourceDate, isSourceSync, secondsToExpire, minExpirySeconds, sourceCaching, sourceCachingOvercommit, sourceCachingWaitSeconds, rootPath, config, alsoSyncFolders, errMsg, errDetails, entriesNew);

    if (errCode != 0)
      return errCode;
    // Merging after a failure only copies listed entries into matching slots, where the last
    // case-insensitive match wins. Unlike syncCacheEntries, no cached times are updated from the
    // listing here.
    if (bChanged) {
      i = 0;
      while (i < subpathList.size()) {
        int pos = -1;
        boolean bFound = false;
        String str1 = String.valueOf(subpathList.get(i));
        int j = 0;
        while (j < entriesNew.size()) {
          EntryInfo ei = (EntryInfo)entriesNew.get(j);
          String str2 = ei.path;
          if (str2.compareToIgnoreCase(str1) == 0)
          {
            bFound = true;
            pos = j;
          }
          j++;
        }
        if (bFound)
        {
          entries.set(i, entriesNew.get(pos));
        } i++;
      }
    }
    else {
      // Without failures the listing replaces entries as returned, and the cache is not touched.
      entries.clear();
      i = 0;
      while (i < entriesNew.size()) {
        EntryInfo ei = (EntryInfo)entriesNew.get(i);
        entries.add(ei);
        i++;
      }

    }

    return errCode;
  }

  /**
   * Reads the class's desired assertion status once, when the class is initialised.
   */
  static
  {
    assertionsOff = !SHCacheLevel.class.desiredAssertionStatus();
  }
}
