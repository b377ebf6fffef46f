/*
 * Keeps a local cache of item ids for files and directories in front of the server calls inherited
 * from IdleTimerWrapper, and maps the results of each batch back onto the caller's arrays by name.
 * Both public methods follow the same sequence. They pre-fill the outputs with one placeholder per
 * name, then scan the shared directoryCache for names without a usable id. If any are found, they
 * query item infos for the whole batch and store the returned ids. They then pass the names and
 * ids that succeeded to one server operation and copy its results back by name, so names that
 * failed keep their placeholder or error entry.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.XTypedList;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper {
    private String basePath;

    /**
     * True when assertions are off for this class, so each guard written as !assertionsDisabled &&
     * ... is skipped. A null argument then raises no AssertionError and fails later, at its first
     * use, for example with a NullPointerException on size().
     */
    private static final boolean assertionsDisabled = !SHCacheLevel.class.desiredAssertionStatus();

    /**
     * Wraps a raw HashMap with String-typed accessors; getValue casts the stored value, so a
     * non-String value put through the raw map would raise ClassCastException there.
     */
    private class StringMap extends HashMap {

        StringMap() {
        }

        void removeKey(String str) {
            super.remove(str);
        }

        String getValue(String str) {
            return (String) super.get(str);
        }

        public void putValue(String str, String str2) {
            super.put(str, str2);
        }
    }


    /**
     * Shared by both methods: file entries carry itemId and status, and directory entries carry
     * itemId; an itemId of 0 is treated as "not yet known".
     */
    public DirectoryCache directoryCache = new DirectoryCache();

    /**
     * Returns 0 on success or an empty input, or the first nonzero code from queryItemInfos or
     * updateItemsBinaries; on such an early return the three output arrays still hold the
     * placeholders appended below. The output arrays receive one entry per name, in input order,
     * and any entries already in them are kept ahead of those placeholders when some query result
     * fails.
     */
    public int syncCacheLevels(StringArray strFullNameArray, IntegerArray iQueryTimeArray,
                                BooleanArray bFileArray, BooleanArray bIsVersionArray,
                                BaseDataObject baseDataObject, BaseDataObject baseDataObject2) {
        if (!assertionsDisabled && strFullNameArray == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && iQueryTimeArray == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && bFileArray == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && bIsVersionArray == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && baseDataObject == null) {
            throw new AssertionError();
        } else if (assertionsDisabled || baseDataObject2 != null) {
            // A negative size throws with assertions on and otherwise returns 0; an empty list
            // returns 0 without touching the outputs.
            if (strFullNameArray.size() < 0) {
                if (!assertionsDisabled) {
                    throw new AssertionError();
                }
                return 0;
            } else if (strFullNameArray.size() == 0) {
                return 0;
            } else {
                // One placeholder (0, false, false) per name is appended first, so later set(j,
                // ...) calls have a slot at every index and failed names keep these defaults.
                for (int i = 0; i < strFullNameArray.size(); i++) {
                    iQueryTimeArray.add(new Integer(0));
                    bFileArray.add(new Boolean(false));
                    bIsVersionArray.add(new Boolean(false));
                }
                // Set as soon as any single name lacks a usable cache entry; a single miss causes
                // the whole batch to be queried, not just the missing names.
                boolean needsQuery = false;
                int i = 0;
                while (true) {
                    if (i >= strFullNameArray.size()) {
                        break;
                    }
                    boolean containsFileByPath = directoryCache.containsFileByPath(String.valueOf(strFullNameArray.get(i)));
                    // Files that are not cached yet, have no item id or are marked for refresh
                    if (!containsFileByPath || 0 == directoryCache.getFileInfoByPath(String.valueOf(strFullNameArray.get(i))).itemId
                            || 1 == directoryCache.getFileInfoByPath(String.valueOf(strFullNameArray.get(i))).status) {
                        needsQuery = true;
                        // splitPathAndName fills the two holders from the full name; the file is
                        // then added under that path if absent, so that a later getFileInfoByPath
                        // on the full name can find an entry to write the queried itemId into.
                        BaseDataObject pathObject = new BaseDataObject();
                        BaseDataObject nameObject = new BaseDataObject();
                        splitPathAndName(String.valueOf(strFullNameArray.get(i)), pathObject, nameObject);
                        isCacheValidRecursive(pathObject.getStringValue(), directoryCache);
                        if (!directoryCache.containsFile(pathObject.getStringValue(), nameObject.getStringValue())) {
                            directoryCache.addFile(pathObject.getStringValue(), nameObject.getStringValue());
                        }
                    }
                    i++;
                }
                boolean hasFailedItems = false;
                StringArray stringArray = new StringArray();
                LongList longList = new LongList();
                // All names are sent in one query, in input order, so index j of xTypedList
                // corresponds to index j of strFullNameArray.
                if (needsQuery) {
                    XTypedList xTypedList = new XTypedList();
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.fullName = String.valueOf(strFullNameArray.get(j));
                        itemInfo.isFile = false;
                        xTypedList.add(itemInfo);
                    }
                    // A nonzero batch code aborts immediately; per-item failures are reported in
                    // each ItemInfo.resultCode instead.
                    int queryResult = super.queryItemInfos(xTypedList, baseDataObject, baseDataObject2);
                    if (queryResult != 0) {
                        return queryResult;
                    }
                    for (int j = 0; j < xTypedList.size(); j++) {
                        // A failed item resets its slot to the defaults and is left out of the
                        // binaries update.
                        if (0 != ((ItemInfo) xTypedList.get(j)).resultCode) {
                            iQueryTimeArray.set(j, new Integer(0));
                            bFileArray.set(j, new Boolean(false));
                            bIsVersionArray.set(j, new Boolean(false));
                            hasFailedItems = true;
                        } else {
                            // Successful names and their ids are collected side by side, so
                            // stringArray and longList stay index-aligned for updateItemsBinaries.
                            stringArray.add(strFullNameArray.get(j));
                            if (!assertionsDisabled && 0 == ((ItemInfo) xTypedList.get(j)).itemId) {
                                throw new AssertionError();
                            }
                            longList.add(new Long(((ItemInfo) xTypedList.get(j)).itemId));
                            CacheEntry fileInfoByPath = directoryCache.getFileInfoByPath(String.valueOf(strFullNameArray.get(j)));
                            fileInfoByPath.itemId = ((ItemInfo) xTypedList.get(j)).itemId;
                            directoryCache.setFileInfoByPath(String.valueOf(strFullNameArray.get(j)), fileInfoByPath);
                        }
                    }
                } else {
                    // Every name already has a cached nonzero itemId here, so no query is made and
                    // the ids come straight from the cache.
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        stringArray.add(strFullNameArray.get(j));
                        CacheEntry fileInfoByPath2 = directoryCache.getFileInfoByPath(String.valueOf(strFullNameArray.get(j)));
                        longList.add(new Long(fileInfoByPath2.itemId));
                        if (!assertionsDisabled && 0 == fileInfoByPath2.itemId) {
                            throw new AssertionError();
                        }
                    }
                }
                IntegerArray integerArray = new IntegerArray();
                BooleanArray booleanArray = new BooleanArray();
                BooleanArray booleanArray2 = new BooleanArray();
                // Results come back in integerArray and the two boolean arrays, one per entry of
                // stringArray.
                int updateItemsBinaries = super.updateItemsBinaries(stringArray, longList, integerArray, booleanArray, booleanArray2, baseDataObject, baseDataObject2);
                if (updateItemsBinaries != 0) {
                    return updateItemsBinaries;
                }
                // When some names failed, stringArray is shorter than the input. For example, with
                // names [A, B, C] where B failed, stringArray is [A, C]; result 0 goes to slot 0
                // and result 1 to slot 2, while slot 1 keeps 0, false, false.
                if (hasFailedItems) {
                    // Map the results back onto the positions of the requested names
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        String str = String.valueOf(strFullNameArray.get(j));
                        boolean found = false;
                        int foundIndex = -1;
                        for (int k = 0; k < stringArray.size(); k++) {
                            // Names match ignoring case, and the scan does not stop at the first
                            // hit, so if the same name appears twice the last match supplies the
                            // result.
                            if (String.valueOf(stringArray.get(k)).compareToIgnoreCase(str) == 0) {
                                found = true;
                                foundIndex = k;
                            }
                        }
                        if (found) {
                            iQueryTimeArray.set(j, integerArray.get(foundIndex));
                            bFileArray.set(j, booleanArray.get(foundIndex));
                            bIsVersionArray.set(j, booleanArray2.get(foundIndex));
                        }
                    }
                } else {
                    // With no failures stringArray holds every name in input order, so the outputs
                    // are cleared and refilled positionally from the results.
                    iQueryTimeArray.clear();
                    bFileArray.clear();
                    bIsVersionArray.clear();
                    for (int j = 0; j < stringArray.size(); j++) {
                        iQueryTimeArray.add(integerArray.get(j));
                        bFileArray.add(booleanArray.get(j));
                        bIsVersionArray.add(booleanArray2.get(j));
                    }
                }
                // updateItemsBinaries returned 0 to get here, so this reports success.
                return updateItemsBinaries;
            }
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Same flow as syncCacheLevels, but against directory entries and restoreDeletedItems;
     * itemOperateResultArray receives one SItemOperateResult per name. It returns 0 for empty
     * input or success, otherwise the first nonzero batch code, with the placeholders already
     * appended.
     */
    public int processItemResults(StringArray strFullNameArray, boolean bIsFile,
                                  BaseDataObject baseDataObject, BaseDataObject baseDataObject2,
                                  ItemOperateResultArray itemOperateResultArray) {
        if (!assertionsDisabled && strFullNameArray == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && baseDataObject == null) {
            throw new AssertionError();
        } else if (!assertionsDisabled && baseDataObject2 == null) {
            throw new AssertionError();
        } else if (assertionsDisabled || itemOperateResultArray != null) {
            if (strFullNameArray.size() < 0) {
                if (!assertionsDisabled) {
                    throw new AssertionError();
                }
                return 0;
            } else if (strFullNameArray.size() == 0) {
                return 0;
            } else {
                // Blank results are appended first so that set(j, ...) works for every index and
                // unmatched names keep an empty result.
                for (int i = 0; i < strFullNameArray.size(); i++) {
                    SItemOperateResult sItemOperateResult = new SItemOperateResult();
                    itemOperateResultArray.add(sItemOperateResult);
                }
                boolean needsQuery = false;
                int i = 0;
                while (true) {
                    if (i >= strFullNameArray.size()) {
                        break;
                    } else if (!directoryCache.existsDirectory(String.valueOf(strFullNameArray.get(i))) || 0 == directoryCache.getDirectoryInfo(String.valueOf(strFullNameArray.get(i))).itemId) {
                        needsQuery = true;
                        isCacheValidRecursive(String.valueOf(strFullNameArray.get(i)), directoryCache);
                    }
                    i++;
                }
                boolean hasFailedItems = false;
                StringArray stringArray = new StringArray();
                LongList longList = new LongList();
                if (needsQuery) {
                    XTypedList xTypedList = new XTypedList();
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.fullName = String.valueOf(strFullNameArray.get(j));
                        itemInfo.isFile = false;
                        xTypedList.add(itemInfo);
                    }
                    int queryResult = super.queryItemInfos(xTypedList, baseDataObject, baseDataObject2);
                    if (queryResult != 0) {
                        return queryResult;
                    }
                    for (int j = 0; j < xTypedList.size(); j++) {
                        // The failing ItemInfo's code, id, name and description are copied into
                        // the caller's slot j, so failed names report the query error rather than
                        // a blank result.
                        if (0 != ((ItemInfo) xTypedList.get(j)).resultCode) {
                            SItemOperateResult sItemOperateResult2 = new SItemOperateResult();
                            sItemOperateResult2.m_bFile = false;
                            sItemOperateResult2.m_iResult = ((ItemInfo) xTypedList.get(j)).resultCode;
                            sItemOperateResult2.m_lItemID = ((ItemInfo) xTypedList.get(j)).itemId;
                            sItemOperateResult2.m_strItemFullName = ((ItemInfo) xTypedList.get(j)).fullName;
                            sItemOperateResult2.m_strDescription = ((ItemInfo) xTypedList.get(j)).description;
                            itemOperateResultArray.set(j, sItemOperateResult2);
                            hasFailedItems = true;
                        } else {
                            stringArray.add(strFullNameArray.get(j));
                            if (!assertionsDisabled && 0 == ((ItemInfo) xTypedList.get(j)).itemId) {
                                throw new AssertionError();
                            }
                            longList.add(new Long(((ItemInfo) xTypedList.get(j)).itemId));
                            // The queried id is written back into the directory entry so the next
                            // call can skip the query for this name.
                            DirectoryEntry directoryInfo = directoryCache.getDirectoryInfo(String.valueOf(strFullNameArray.get(j)));
                            directoryInfo.itemId = ((ItemInfo) xTypedList.get(j)).itemId;
                            directoryCache.updateDirectory(String.valueOf(strFullNameArray.get(j)), directoryInfo);
                        }
                    }
                } else {
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        stringArray.add(strFullNameArray.get(j));
                        DirectoryEntry directoryInfo2 = directoryCache.getDirectoryInfo(String.valueOf(strFullNameArray.get(j)));
                        longList.add(new Long(directoryInfo2.itemId));
                        if (!assertionsDisabled && 0 == directoryInfo2.itemId) {
                            throw new AssertionError();
                        }
                    }
                }
                ItemOperateResultArray itemOperateResultArray2 = new ItemOperateResultArray();
                // bIsFile is passed through unchanged; the results arrive in a separate array so
                // they can be matched back by name.
                int restoreDeletedItems = super.restoreDeletedItems(stringArray, longList, bIsFile, baseDataObject, baseDataObject2, itemOperateResultArray2);
                if (restoreDeletedItems != 0) {
                    return restoreDeletedItems;
                }
                if (hasFailedItems) {
                    for (int j = 0; j < strFullNameArray.size(); j++) {
                        String str = String.valueOf(strFullNameArray.get(j));
                        boolean found = false;
                        int foundIndex = -1;
                        int k = 0;
                        while (true) {
                            if (k >= itemOperateResultArray2.size()) {
                                break;
                            }
                            SItemOperateResult sItemOperateResult3 = (SItemOperateResult) itemOperateResultArray2.get(k);
                            // A successful restore of a name that is present as a cached directory
                            // removes that directory entry; as in the file method, a repeated name
                            // takes the last matching result.
                            if (sItemOperateResult3.m_strItemFullName.compareToIgnoreCase(str) == 0) {
                                found = true;
                                foundIndex = k;
                                if (0 == sItemOperateResult3.m_iResult && directoryCache.existsDirectory(sItemOperateResult3.m_strItemFullName)) {
                                    directoryCache.removeDirectory(sItemOperateResult3.m_strItemFullName);
                                }
                            }
                            k++;
                        }
                        if (found) {
                            itemOperateResultArray.set(j, itemOperateResultArray2.get(foundIndex));
                        }
                    }
                } else {
                    // With no failures every result is copied in order, and the same cache removal
                    // is applied to each successful directory.
                    itemOperateResultArray.clear();
                    for (int j = 0; j < itemOperateResultArray2.size(); j++) {
                        SItemOperateResult sItemOperateResult4 = (SItemOperateResult) itemOperateResultArray2.get(j);
                        itemOperateResultArray.add(sItemOperateResult4);
                        if (0 == sItemOperateResult4.m_iResult && directoryCache.existsDirectory(sItemOperateResult4.m_strItemFullName)) {
                            directoryCache.removeDirectory(sItemOperateResult4.m_strItemFullName);
                        }
                    }
                }
                return restoreDeletedItems;
            }
        } else {
            throw new AssertionError();
        }
    }

}
