/*
 * Resolves a batch of item paths to item ids through a per-instance directory cache, then hands
 * the resolved items to a batch operation in the parent class and lines up its results with the
 * input order. Both public methods follow the same path: reserve one result slot per input,
 * register any path that is not yet usable in the cache, look up item info for the whole batch
 * when needed, store the returned ids back into the cache, call the parent operation, and copy its
 * results into the caller's array. They share only the directoryCache field, so ids stored by one
 * call are reused by later calls on the same instance.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemInfo;
import com.talreren.sourcehero.common.ItemInfoList;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;
import java.util.HashMap;

/**
 * Inherits fetchItemInfos, mergeFileArrays, createItemFromArray, splitPathAndName and
 * isCacheValidRecursive, which the two batch methods below call in a fixed order.
 */
public class SHCacheLevel extends IdleTimerWrapper {

/**
 * Public and kept for the life of the instance, so entries and ids persist between calls; paths
 * are used as cache keys exactly as String.valueOf renders each item.
 */
public DirectoryCache directoryCache=new DirectoryCache();
/**
 * HashMap with String-typed access: getValue casts the stored value to String, so a non-String
 * value put in through the raw map methods would throw ClassCastException there.
 */
private class StringMap extends HashMap{  
   StringMap(){}
   void removeKey(String key){
   super.remove(key);
   }
   String getValue(String key)
   {
	   return (String) super.get(key);
   }
public void putValue(String key,String Value)
{
	super.put(key, Value);
}
}

/**
 * Returns 0 on success or the first nonzero code from the parent calls. The caller passes arrItems
 * and arrExtInfo in step, index for index, and resultArr ends up with entries for the items, in
 * input order when some lookup failed.
 */
public int processItemsWithCache(StringArray arrItems, StringArray arrExtInfo, boolean bFillInfo, String strUserName,
                          boolean bInheritRight, int iFileFlag, int iFileExtFlag, int iUserCls, int iUserGroupType, BaseDataObject UserTokens, BaseDataObject NameTokens, ItemOperateResultArray resultArr)
{
	assert(arrItems!=null);
	assert(arrExtInfo!=null);
	assert(UserTokens!=null);
	assert(NameTokens!=null);
	assert(resultArr!=null);
	assert(arrItems.size() == arrExtInfo.size());
	
	// An empty batch returns 0 and leaves resultArr untouched, before any placeholders are added.
	if (arrItems.size() < 0)
	{
		assert(false);
		return 0;
	}
	else if (arrItems.size() == 0)
	{
		return 0;
	}
	
	// Reserves one default result per item, so the later resultArr.set(i, ...) calls have a slot
	// at each index; an item that never gets a matching result keeps this default entry.
	for(int i=0;i<arrItems.size();i++)
	{
		SItemOperateResult tmpStruct=new SItemOperateResult();

		resultArr.add(tmpStruct);

	}
	int iRet = 0;
	boolean hasUncached= false;

	for (int i = 0; i < arrItems.size(); ++i)
	{
		// items missing from the cache, without an id or in state 1 have to be fetched again
		if (!directoryCache.containsFileByPath(String.valueOf(arrItems.get(i))) || (0 == directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i))).itemId) || (1 == directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i))).state))
		{
			// A single unusable entry is enough to force a fresh lookup of the whole batch below,
			// not just of this item.
			hasUncached = true;
			BaseDataObject strDir=new BaseDataObject();
			BaseDataObject strName=new BaseDataObject();
			this.splitPathAndName(String.valueOf(arrItems.get(i)), strDir, strName);
			// The folder is checked before the file is added, so the addFile call that follows
			// works against that folder's cache state.
			isCacheValidRecursive(strDir.getStringValue(),directoryCache);
			if (!directoryCache.containsFile(strDir.getStringValue(),strName.getStringValue()))// not in the cache yet: add it
			{
				directoryCache.addFile(strDir.getStringValue(), strName.getStringValue());
			}
		}
	}

	boolean hasFile = false;
	StringArray strArrayUnfetch = new StringArray();
	StringArray strExtInfoArrayUnfetch = new StringArray();
	LongList lIDUnfetchArray = new LongList();
	if (hasUncached)
    {
		ItemInfoList xInfoArray=new	ItemInfoList();
        // Every item is queried, including ones already cached, so that xInfoArray stays
        // index-aligned with arrItems and resultArr.
        for (int i = 0; i < arrItems.size(); ++i)
        {
            ItemInfo ii = new ItemInfo();
            ii.fullName = String.valueOf(arrItems.get(i));
            ii.isFolder = false;
            xInfoArray.add(ii);
        }

        // On a nonzero code the method returns at once; the cache entries added above stay, but no
        // ids are stored and resultArr holds only placeholders.
        iRet = super.fetchItemInfos(xInfoArray, UserTokens, NameTokens);
        if (0 != iRet)
        {
            return iRet;
        }
        for (int i = 0; i < xInfoArray.size(); ++i)
        {
            // A nonzero per-item result becomes that item's final result at its own index, and the
            // item is left out of the parent call. For example, with items A, B, C where only B
            // fails with result 5, resultArr[1] gets result 5 and only A and C go on with their
            // ids.
            if (0 != ((ItemInfo)xInfoArray.get(i)).result)
            {
                SItemOperateResult tempResult=new SItemOperateResult();
              tempResult.m_bFile = true;
              tempResult.m_iResult=((ItemInfo)xInfoArray.get(i)).result;
              tempResult.m_strItemFullName=((ItemInfo)xInfoArray.get(i)).fullName;
              tempResult.m_strDescription=((ItemInfo)xInfoArray.get(i)).description;
              tempResult.m_lItemID=((ItemInfo)xInfoArray.get(i)).itemId;
               resultArr.set(i,tempResult);
                hasFile = true;
            }
            else
            {
                strArrayUnfetch.add(arrItems.get(i));
                strExtInfoArrayUnfetch.add(arrExtInfo.get(i));
                assert(0L != ((ItemInfo)xInfoArray.get(i)).itemId);
                lIDUnfetchArray.add(new Long (((ItemInfo)xInfoArray.get(i)).itemId));
                // The fresh id is written back so a later call finds a nonzero itemId and can skip
                // the lookup; the state field is not changed here.
                CacheEntry temp= directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i)));
				temp.itemId=((ItemInfo)xInfoArray.get(i)).itemId;
				directoryCache.setFileInfoByPath(String.valueOf(arrItems.get(i)), temp);
            }
        }
    }
    else
    {
        // every item is cached: take the ids from the cache
        for (int i = 0; i < arrItems.size(); ++i)
        {
            strArrayUnfetch.add(arrItems.get(i));
            strExtInfoArrayUnfetch.add(arrExtInfo.get(i));
            // Every entry was checked above to exist with a nonzero id and a state other than 1,
            // so the cached id is used directly.
            CacheEntry temp= directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i)));
            lIDUnfetchArray.add(new Long(temp.itemId));
            assert(0L != temp.itemId);
        }
    }

	ItemOperateResultArray unfethedResult= new ItemOperateResultArray();
    // The three collected lists are parallel: name, id and extra info at the same index describe
    // one item.
    iRet = super.mergeFileArrays(strArrayUnfetch, lIDUnfetchArray, strExtInfoArrayUnfetch, bFillInfo, strUserName,
    	bInheritRight, iFileFlag, iFileExtFlag, iUserCls, iUserGroupType, UserTokens, NameTokens, unfethedResult);
    if (0 != iRet)
    {
        return iRet;
    }
    if (hasFile)
    {
    	// keep the failed entries and fill in the results of the others by name
    	for (int i=0;i<arrItems.size();i++)
    	{
    		boolean fethed=false;
    		int foundIndex=-1;
    		String fileToSearch=String.valueOf(arrItems.get(i));
    		// The scan does not stop at the first hit, so if two results match the same name, the
    		// last one wins.
    		for (int j=0;j<unfethedResult.size();j++)
    		{
    			if (0== ((SItemOperateResult)unfethedResult.get(j)).m_strItemFullName.compareToIgnoreCase(fileToSearch))
    			{
    				fethed = true;
                    foundIndex = j;
    			}
    		}
    		if (fethed)
    		{
    			resultArr.set(i,unfethedResult.get(foundIndex));
    		}
    	}
        return iRet;
    }
    // With no failures every item was sent, so the placeholders are replaced wholesale and
    // resultArr takes the parent's result order and count.
    resultArr.clear();
    for (int i=0;i<unfethedResult.size();i++)
    {
    	resultArr.add(unfethedResult.get(i));
    }
    return iRet;
}


/**
 * Same flow as processItemsWithCache, but arrProps is carried as each item's extra info and the
 * resolved items are passed to createItemFromArray with the format, submit and rule arguments
 * unchanged.
 */
public int processItemsWithCacheLevel(StringArray arrItems, StringArray arrProps, int iFormat, int iSubmitType, int iSubmitVersion,
                               int iNoParamRule, boolean bReturnErrorInfo, int iSubType, BaseDataObject UserTokens, BaseDataObject NameTokens, ItemOperateResultArray resultArr)
{
	assert(arrItems!=null);
	assert(arrProps!=null);
	assert(UserTokens!=null);
	assert(NameTokens!=null);
	assert(resultArr!=null);
	assert(arrItems.size() == arrProps.size());
	
	if (arrItems.size() < 0)
	{
		assert(false);
		return 0;
	}
	else if (arrItems.size() == 0)
	{
		return 0;
	}
	
	for(int i=0;i<arrItems.size();i++)
	{
		SItemOperateResult tmpStruct=new SItemOperateResult();

		resultArr.add(tmpStruct);

	}
	int iRet = 0;
	boolean hasUncached= false;

	// Cache check and registration match the other method, so the two methods read and fill the
	// same cache entries.
	for (int i = 0; i < arrItems.size(); ++i)
	{
		// items missing from the cache, without an id or in state 1 have to be fetched again
		if (!directoryCache.containsFileByPath(String.valueOf(arrItems.get(i))) || (0 == directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i))).itemId) || (1 == directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i))).state))
		{
			hasUncached = true;
			BaseDataObject strDir=new BaseDataObject();
			BaseDataObject strName=new BaseDataObject();
			this.splitPathAndName(String.valueOf(arrItems.get(i)), strDir, strName);
			isCacheValidRecursive(strDir.getStringValue(),directoryCache);
			if (!directoryCache.containsFile(strDir.getStringValue(),strName.getStringValue()))// not in the cache yet: add it
			{
				directoryCache.addFile(strDir.getStringValue(), strName.getStringValue());
			}
		}
	}

	boolean hasFile = false;
	StringArray strArrayUnfetch = new StringArray();
	StringArray strExtInfoArrayUnfetch = new StringArray();
	LongList lIDUnfetchArray = new LongList();
	if (hasUncached)
    {
		ItemInfoList xInfoArray=new	ItemInfoList();
        for (int i = 0; i < arrItems.size(); ++i)
        {
            ItemInfo ii = new ItemInfo();
            ii.fullName = String.valueOf(arrItems.get(i));
            ii.isFolder = false;
            xInfoArray.add(ii);
        }

        // Aborts the same way on a nonzero code, before any result other than the placeholders is
        // written.
        iRet = super.fetchItemInfos(xInfoArray, UserTokens, NameTokens);
        if (0 != iRet)
        {
            return iRet;
        }
        for (int i = 0; i < xInfoArray.size(); ++i)
        {
            if (0 != ((ItemInfo)xInfoArray.get(i)).result)
            {
                SItemOperateResult tempResult=new SItemOperateResult();
              tempResult.m_bFile = true;
              tempResult.m_iResult=((ItemInfo)xInfoArray.get(i)).result;
              tempResult.m_strItemFullName=((ItemInfo)xInfoArray.get(i)).fullName;
              tempResult.m_strDescription=((ItemInfo)xInfoArray.get(i)).description;
              tempResult.m_lItemID=((ItemInfo)xInfoArray.get(i)).itemId;
               resultArr.set(i,tempResult);
                hasFile = true;
            }
            else
            {
                strArrayUnfetch.add(arrItems.get(i));
                // arrProps takes the place of arrExtInfo, and only the entries of items whose
                // lookup succeeded are kept.
                strExtInfoArrayUnfetch.add(arrProps.get(i));
                assert(0L != ((ItemInfo)xInfoArray.get(i)).itemId);
                lIDUnfetchArray.add(new Long (((ItemInfo)xInfoArray.get(i)).itemId));
                CacheEntry temp= directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i)));
				temp.itemId=((ItemInfo)xInfoArray.get(i)).itemId;
				directoryCache.setFileInfoByPath(String.valueOf(arrItems.get(i)), temp);
            }
        }
    }
    else
    {
        // every item is cached: take the ids from the cache
        for (int i = 0; i < arrItems.size(); ++i)
        {
            strArrayUnfetch.add(arrItems.get(i));
            strExtInfoArrayUnfetch.add(arrProps.get(i));
            CacheEntry temp= directoryCache.getFileInfoByPath(String.valueOf(arrItems.get(i)));
            lIDUnfetchArray.add(new Long(temp.itemId));
            assert(0L != temp.itemId);
        }
    }

	ItemOperateResultArray unfethedResult= new ItemOperateResultArray();
    // Only items with a zero lookup result reach this call; failed items keep the results built
    // from their info.
    iRet = super.createItemFromArray(strArrayUnfetch, lIDUnfetchArray, strExtInfoArrayUnfetch, iFormat, iSubmitType, iSubmitVersion,
    	iNoParamRule, bReturnErrorInfo, iSubType, UserTokens, NameTokens, unfethedResult);
    if (0 != iRet)
    {
        return iRet;
    }
    // Name matching and replacement work as in processItemsWithCache; unmatched slots keep their
    // failure or default entry.
    if (hasFile)
    {
    	// keep the failed entries and fill in the results of the others by name
    	for (int i=0;i<arrItems.size();i++)
    	{
    		boolean fethed=false;
    		int foundIndex=-1;
    		String fileToSearch=String.valueOf(arrItems.get(i));
    		for (int j=0;j<unfethedResult.size();j++)
    		{
    			if (0== ((SItemOperateResult)unfethedResult.get(j)).m_strItemFullName.compareToIgnoreCase(fileToSearch))
    			{
    				fethed = true;
                    foundIndex = j;
    			}
    		}
    		if (fethed)
    		{
    			resultArr.set(i,unfethedResult.get(foundIndex));
    		}
    	}
        return iRet;
    }
    // Replaced wholesale in the parent's order, as in processItemsWithCache, when no lookup
    // failed.
    resultArr.clear();
    for (int i=0;i<unfethedResult.size();i++)
    {
    	resultArr.add(unfethedResult.get(i));
    }
    return iRet;
}

}
