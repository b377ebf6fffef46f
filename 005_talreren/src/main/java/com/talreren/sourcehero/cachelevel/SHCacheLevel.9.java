/*
 * Resolves server item ids for paths through a shared DirectoryCache, then forwards requests to
 * the id-based methods inherited from IdleTimerWrapper. A lookup that misses the cache, or finds a
 * zero id, falls back to super.validateItems, and the id that comes back is written into the cache
 * before the inherited call runs. File ids live in CacheEntry.itemId, while directory ids are kept
 * in the size field of DirectoryEntry. After a successful operate or batch modify, the item ids in
 * the returned results are written back into the same cache. syncDirectoryTree walks a flat array
 * of directory nodes to bring the cached child directories in line with what was loaded.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.directorycache.DirectoryEntryList;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.XTypedList;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.DirectoryNode;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Every public method here reads and updates the single directoryCache field, so a path resolved
 * by one method is served from the cache by the next.
 */
public class SHCacheLevel extends IdleTimerWrapper
{
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  Public API
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public int queryHistory(String objectPath, StringArray propNames, int limitRows, boolean isAscendingOrder,
                            String author, HistoryOrderByArray orderOptions, BaseDataObject pbHasMoreRows, HistoryArray values,
                            BaseDataObject objectItemID, BaseDataObject errorMsg, Calendar startDate, Calendar endDate)
    {
        // The output holders must be non-null because super.validateItems and
        // super.queryHistoryById fill them in; these checks only run when assertions are enabled.
        assert(propNames != null);
        assert(orderOptions != null);
        assert(pbHasMoreRows != null);
        assert(values != null);
        assert(objectItemID != null);
        assert(errorMsg != null);
        assert(startDate != null);
        assert(endDate != null);

        // The directory and entry parts are needed only on the validation path, to add a missing
        // file entry under its parent directory.
        BaseDataObject dirName = new BaseDataObject();
        BaseDataObject itemName = new BaseDataObject();
        splitPathAndName(objectPath, dirName, itemName);

        DirectoryCache currentCache = directoryCache;
        // A server round trip is needed when the path is not cached, when it is cached with id 0
        // (never resolved), or when the cached itemType is 1; otherwise the cached itemId is used
        // as is.
        if(   (! currentCache.containsFileByPath(objectPath))
             || (0 == directoryCache.getFileInfoByPath(objectPath).itemId)
             || (directoryCache.getFileInfoByPath(objectPath).itemType == 1))
        {
            XTypedList listToBeValidate = new XTypedList();
            ItemInfo item = new ItemInfo();
            item.path = objectPath;
            item.recursive = false;
            listToBeValidate.add(item);
            // Failures come back on two levels: a non-zero call status for the whole request, and
            // an errorCode on each ItemInfo; both are returned unchanged to the caller.
            int errorCode = super.validateItems(listToBeValidate, objectItemID, errorMsg);
            if(errorCode != 0)
            {
                return errorCode;
            }

            // The list holds exactly the one ItemInfo added above, so index 0 is this path's
            // result.
            if(((ItemInfo)listToBeValidate.get(0)).errorCode != 0)
            {
                return ((ItemInfo)listToBeValidate.get(0)).errorCode;
            }

            // update the cache information
            isCacheValidRecursive(dirName.getStringValue(), directoryCache);
            // Refreshing the parent directory may still leave out this file, so the entry is added
            // first; otherwise getFileInfoByPath below would have no entry to carry the id.
            if(!directoryCache.containsFile(dirName.getStringValue(),itemName.getStringValue()))
            {
                directoryCache.addFile(dirName.getStringValue(),itemName.getStringValue());
            }
            // store the item's id in the cache
            CacheEntry fileInfo = directoryCache.getFileInfoByPath(objectPath);
            // Reading the entry, changing itemId and storing it back with setFileInfoByPath keeps
            // the cache the owner of the value.
            fileInfo.itemId = ((ItemInfo)listToBeValidate.get(0)).itemId;
            directoryCache.setFileInfoByPath(objectPath,fileInfo);
        }
        // Both paths meet here, so the id always comes from the cache, whether it was just stored
        // or already present.
        long objectId = directoryCache.getFileInfoByPath(objectPath).itemId;
        assert(0 != objectId);

        // The resolved id replaces the path for the server query; objectPath is still passed along
        // with it.
        return super.queryHistoryById(objectPath,objectId,propNames,limitRows,isAscendingOrder,
              author,orderOptions,pbHasMoreRows,values,objectItemID, errorMsg, startDate, endDate);
    }

    public int getItemHistory(String objectPath, boolean pbIncludeSubLevel, StringArray objectNameList,
            StringArray executorNameList,
            StringArray taskNameList,
            int limitRows, boolean isAscendingOrder,
            String authorName,
            HistoryOrderByArray orderOptions,
            HistoryArray values,
            BaseDataObject pbHasMoreRows,
            BaseDataObject hParentItem,
            Calendar startDate, Calendar endDate)
    {
        assert(objectNameList != null);
        assert(executorNameList != null);
        assert(taskNameList != null);
        assert(orderOptions != null);
        assert(values != null);
        assert(pbHasMoreRows != null);
        assert(hParentItem != null);
        assert(startDate != null);
        assert(endDate != null);

        DirectoryCache currentCache = directoryCache;
        // Directories are resolved like files, but a directory's item id is kept in
        // DirectoryEntry.size, so a size of 0 means no id is known yet.
        if(   (! currentCache.existsDirectory(objectPath))
             || (0 == directoryCache.getDirectoryInfo(objectPath).size))
        {
            XTypedList listToBevalidate = new XTypedList();
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.path = objectPath;
            itemInfo.recursive = false;
            listToBevalidate.add(itemInfo);
            // Same two-level error check as in queryHistory: the call status first, then the
            // single item's errorCode.
            int status = super.validateItems(listToBevalidate, pbHasMoreRows, hParentItem);
            if(status != 0)
            {
                return status;
            }

            if(((ItemInfo)listToBevalidate.get(0)).errorCode != 0)
            {
                return ((ItemInfo)listToBevalidate.get(0)).errorCode;
            }

            // update the cache information
            isCacheValidRecursive(objectPath,directoryCache);
            DirectoryEntry dirInfo = directoryCache.getDirectoryInfo(objectPath);
            dirInfo.size = ((ItemInfo)listToBevalidate.get(0)).itemId;
            directoryCache.updateDirectory(objectPath,dirInfo);
        }
        long objectID = directoryCache.getDirectoryInfo(objectPath).size;
        assert(0 != objectID);

        // pbIncludeSubLevel is passed through to the server call and has no effect on the cache
        // lookup.
        return super.getItemHistoryById(objectPath,objectID,pbIncludeSubLevel,objectNameList,
                executorNameList,taskNameList,limitRows,isAscendingOrder,
                authorName,orderOptions,values,pbHasMoreRows,hParentItem, startDate, endDate);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  SH objects
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public com.talreren.directorycache.DirectoryCache directoryCache = new DirectoryCache();
    /**
     * Passed as the second argument to addDirectory when syncDirectoryTree creates a cache entry
     * for a leaf directory.
     */
    private String basePath;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  CacheOperate (wrapper)
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public int operateAndCache(String DestinationDirectoryFullPath, String author, boolean keyWords, String offSet, boolean bChangeMajor, int limitRowsRetrieved,
    			int iCustomizedVersion, int iRolledbackVersion, boolean pIsFolder, BaseDataObject nSearchInfo,
    			BaseDataObject errorMsg, ItemOperateResultArray pOperateResults)
    {
        assert(nSearchInfo != null);
        assert(errorMsg != null);
        assert(pOperateResults != null);

        // Holds the destination directory's item id, read from DirectoryEntry.size, for
        // operateItemsById.
        long edition=0;
        {
            // The destination is resolved exactly as in getItemHistory: validate on a cache miss
            // or when the cached id is 0, then store the id in size.
            if(   (!directoryCache.existsDirectory(DestinationDirectoryFullPath))
                || (0==directoryCache.getDirectoryInfo(DestinationDirectoryFullPath).size))
            {
                XTypedList listToBevalidate = new XTypedList();
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.path = DestinationDirectoryFullPath;
                itemInfo.recursive = false;
                listToBevalidate.add(itemInfo);
                int status = super.validateItems(listToBevalidate, nSearchInfo, errorMsg);
                if(status != 0)
                {
                    return status;
                }

                if(((ItemInfo)listToBevalidate.get(0)).errorCode != 0)
                {
                    return ((ItemInfo)listToBevalidate.get(0)).errorCode;
                }

                // update the cache information
                isCacheValidRecursive(DestinationDirectoryFullPath,directoryCache);
                DirectoryEntry dirInfo = directoryCache.getDirectoryInfo(DestinationDirectoryFullPath);
                dirInfo.size = ((ItemInfo)listToBevalidate.get(0)).itemId;
                directoryCache.updateDirectory(DestinationDirectoryFullPath,dirInfo);
            }
            edition = directoryCache.getDirectoryInfo(DestinationDirectoryFullPath).size;
            assert(0 != edition);
        }

        // Only when the call as a whole succeeds (status 0) are the per-item results copied into
        // the cache; on failure the cache is left as it was.
        int status = super.operateItemsById(DestinationDirectoryFullPath,edition,author,keyWords, offSet,bChangeMajor,limitRowsRetrieved,
                      iCustomizedVersion,iRolledbackVersion,pIsFolder,nSearchInfo,errorMsg,pOperateResults);
        if(0 == status)
        {
            // directories first
            for(int i=0;i<pOperateResults.size();i++)
            {
                // Items whose m_iResult is non-zero are skipped, so a partly failed operation
                // caches only the items that succeeded.
                if(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_iResult == 0)
                {
                    // This first pass handles only directory results, so a file's parent directory
                    // that was also in the result list is already in the cache when the file pass
                    // looks it up.
                    if(!((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_bFile)
                    {
                        // The cache is refreshed only for a directory that is not yet present;
                        // getDirectoryInfo below expects an entry to exist.
                        if(!directoryCache.existsDirectory(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName))
                        {
                            isCacheValidRecursive(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName,directoryCache);
                        }

                        // store the item's id in the cache
                        DirectoryEntry dirInfo = directoryCache.getDirectoryInfo(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName);
                        {
                            // The returned item id becomes the directory's cached id in the size
                            // field, matching what the lookup methods read.
                            dirInfo.size = (long)(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_lItemID);
                        }
                        directoryCache.updateDirectory(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName,dirInfo);
                    }
                }
            }

            // then files
            for(int i=0;i<pOperateResults.size();i++)
            {
                if(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_iResult == 0)
                {
                    BaseDataObject nFileNode = new BaseDataObject();
                    BaseDataObject nFileEntry = new BaseDataObject();
                    // The full item name is split into its parent directory and entry name, so the
                    // parent can be refreshed and the file added under it.
                    splitPathAndName(((com.talreren.sourcehero.common.SItemOperateResult)pOperateResults.get(i)).m_strItemFullName, nFileNode, nFileEntry);

                    if(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_bFile)
                    {
                        if(!directoryCache.existsDirectory(nFileNode.getStringValue()))
                        {
                            isCacheValidRecursive(nFileNode.getStringValue(),directoryCache);
                        }

                        // A file that is new after the operation has no cache entry yet, so one is
                        // created before its id is set.
                        if(!directoryCache.containsFile(nFileNode.getStringValue(),nFileEntry.getStringValue()))
                        {
                            directoryCache.addFile(nFileNode.getStringValue(),nFileEntry.getStringValue());
                        }

                        // store the item's id in the cache
                        CacheEntry fileInfo = directoryCache.getFileInfoByPath(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName);
                        {
                            // The result's m_lItemID becomes the file's cached itemId, so later
                            // lookups on this path skip validation.
                            fileInfo.itemId = (long)(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_lItemID);
                        }
                        directoryCache.setFileInfoByPath(((com.talreren.sourcehero.common.SItemOperateResult)(pOperateResults.get(i))).m_strItemFullName,fileInfo);
                    }
                }
            }
        }

        return status;
    }

    @Override
    public int batchModifyItems(StringArray oldItemPaths, StringArray newNames, IntegerArray isAvailable,
                                boolean isText, String description, int limitRowsChecked, int limitRowsRetrieved, boolean
                                bIsNewDeliverablesFolder, BaseDataObject currentNameWithVersionIdInCustomizationLevel,
                                BaseDataObject currentItemIdInCustomizationLevel, ItemOperateResultArray renameResults)
    {
        assert(newNames != null);
        assert(oldItemPaths != null);
        assert(isAvailable != null);
        assert(currentNameWithVersionIdInCustomizationLevel != null);
        assert(currentItemIdInCustomizationLevel != null);
        assert(renameResults != null);
        // The two lists are matched by index: newNames.get(i) is the new name for
        // oldItemPaths.get(i).
        assert(newNames.size() == oldItemPaths.size());

        // A size below zero cannot happen with a normal list; the branch asserts and then returns
        // 0 like the empty case.
        if(oldItemPaths.size() < 0)
        {
            assert (false);
            return 0;
        }
        else if(oldItemPaths.size() == 0)
        {
            return 0;
        }

        {
            int status = super.batchModifyItems(oldItemPaths,newNames,isAvailable,isText,description,limitRowsChecked,limitRowsRetrieved,bIsNewDeliverablesFolder ,
                               currentNameWithVersionIdInCustomizationLevel,currentItemIdInCustomizationLevel,renameResults);
            if(0 == status)
            {
                for(int i=0;i<renameResults.size();i++)
                {
                    // Only successful results are cached, and of those only files; directory
                    // results in renameResults do not change the cache here.
                    if(((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_iResult == 0)
                    {
                        if(((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_bFile)
                        {
                            BaseDataObject nFileNode = new BaseDataObject();
                            BaseDataObject nFileEntry = new BaseDataObject();
                            // m_strItemFullName is split into parent path and entry name so the
                            // file can be cached under its directory.
                            splitPathAndName(((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_strItemFullName,nFileNode,nFileEntry);

                            if(!directoryCache.existsDirectory(nFileNode.getStringValue()))
                            {
                                isCacheValidRecursive(nFileNode.getStringValue(),directoryCache);
                            }

                            // The entry is added only if missing, so an entry that already exists
                            // keeps its cached data and only its itemId is replaced.
                            if(!directoryCache.containsFile(nFileNode.getStringValue(),nFileEntry.getStringValue()))
                            {
                                directoryCache.addFile(nFileNode.getStringValue(),nFileEntry.getStringValue());
                            }

                            // store the item's id in the cache
                            CacheEntry fileInfo = directoryCache.getFileInfoByPath(((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_strItemFullName);
                            {
                                // The id from the result overwrites any id cached for this path.
                                fileInfo.itemId = ((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_lItemID;
                            }
                            directoryCache.setFileInfoByPath(((com.talreren.sourcehero.common.SItemOperateResult)(renameResults.get(i))).m_strItemFullName,fileInfo);
                        }
                    }
                }
            }
            return status;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  Cache Tools
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private class StringMap extends HashMap
    {
        /**
         * A raw HashMap wrapper whose accessors take String keys; getValue casts the stored value
         * back to String.
         */
        StringMap()
        {
        }
        void removeKey(String key)
        {
            super.remove(key);
        }
        String getValue(String key)
        {
            return (String)super.get(key);
        }
        public void putValue(String key, String value)
        {
            super.put(key, value);
        }
    };

    // Saves the loaded nodes below dirName into the cache, drops cached child directories the server
    // no longer lists, then either resets each child's cached content or descends into it
    private boolean syncDirectoryTree(String dirName, DirectoryNodeArray loadedNodes, boolean saveOnly, int nodeIndex,
                                      boolean resetChildren, DirectoryCache dircache)
    {
        // Nodes are saved before the saveOnly check, so a save-only call still stores this level
        // and then stops without touching children.
        saveItemsToCache(dirName, nodeIndex, loadedNodes, dircache);
        if(saveOnly)
        {
            return true;
        }

        // collect the children of the node, following the sibling chain
        DirectoryNodeArray childNodes = new DirectoryNodeArray();
        IntegerArray childIndexes = new IntegerArray();
        // The level field of a node is read as the array index of its first child, and each
        // child's nextIndex leads to its next sibling; an index of 0 or below ends the chain. For
        // example, level 3 with node 3's nextIndex 5 and node 5's nextIndex 0 gives children at
        // indexes 3 and 5.
        int idx = ((DirectoryNode)(loadedNodes.get(nodeIndex))).level;
        while(idx > 0)
        {
            DirectoryNode childNode = (DirectoryNode)(loadedNodes.get(idx));
            childNodes.add(childNode);
            // Each child's own array index is kept next to the node, because the recursive call
            // needs it as that child's nodeIndex.
            childIndexes.add(new Integer(idx));
            idx = childNode.nextIndex;
        }

        DirectoryEntryList childrenDirsInCache = new DirectoryEntryList();
        dircache.listDirectories(dirName, childrenDirsInCache);
        // Every directory cached under dirName that has no loaded child of the same name, ignoring
        // case, is removed from the cache.
        for(int i=0;i<childrenDirsInCache.size();i++)
        {
            String cachedName = ((DirectoryEntry)(childrenDirsInCache.get(i))).path;
            boolean isExisted = false;
            for(int j=0;j<childNodes.size();j++)
            {
                if(cachedName.compareToIgnoreCase(((DirectoryNode)(childNodes.get(j))).name) == 0)
                {
                    isExisted = true;
                    break;
                }
            }
            if(!isExisted)
            {
                // The separator is added only when dirName lacks a trailing slash: "/a" and "/a/"
                // both give "/a/b" for child "b".
                dircache.removeDirectory(dirName + (dirName.endsWith("/") ? "" : "/") + cachedName);
            }
        }

        for(int i=0;i<childNodes.size();i++)
        {
            DirectoryNode childNode = (DirectoryNode)(childNodes.get(i));
            String childPath = dirName + (dirName.endsWith("/") ? "" : "/") + childNode.name;
            // Each loaded child's cache entry is refreshed from its node before the child itself
            // is reset or walked.
            updateCacheEntry(childPath, childNode, dircache);
            // With resetChildren set, the children's cached content is reset from their own nodes
            // instead of being walked further.
            if(resetChildren)
            {
                DirectoryEntryList grandChildren = new DirectoryEntryList();
                dircache.listDirectories(childPath, grandChildren);
                // A level of -1 marks a child with no loaded child index; if the cache also lists
                // nothing under it, the directory entry is created and touched.
                if(childNode.level == -1)
                {
                    if(grandChildren.size() <= 0)
                    {
                        dircache.addDirectory(childPath, basePath);
                        dircache.touchDirectory(childPath);
                    }
                }
                else if(childNode.count > 0)
                {
                    assert(false);
                }
                else
                {
                    // Otherwise every cached subdirectory of the child is removed, using the same
                    // slash join as above.
                    for(int j=0;j<grandChildren.size();j++)
                    {
                        dircache.removeDirectory(childPath + (childPath.endsWith("/") ? "" : "/")
                                + ((DirectoryEntry)(grandChildren.get(j))).path);
                    }
                }
            }
            else
            {
                // Recursion uses the child's own array index as nodeIndex, so the walk follows the
                // nested sibling chains; the result of the recursive call is not checked.
                syncDirectoryTree(childPath, loadedNodes, saveOnly, (Integer)(childIndexes.get(i)), resetChildren, dircache);
            }
        }

        // Every path through this method returns true.
        return true;
    }
}
