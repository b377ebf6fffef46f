/*
 * Helpers for presenting history results. They compute the name shown for a history row relative
 * to the item whose history was requested, derive the parent of a "$/"-rooted server path, and
 * sort entries. For sorting, a HistoryResultSort is filled with every entry and then passed to
 * Collections.sort as both the list and its comparator.
 */
package com.talreren.saws.ant.sawsant;

import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SHistory;

import java.util.Collections;

public class Util {
	/**
	 * File history shows only the last path segment. For the root "$/" the full name is returned.
	 * Otherwise, when strItemFullName starts with the parent path of strItemName, that parent
	 * prefix is cut off. Example: strItemName "$/pr/sub" and full name "$/pr/sub/f.txt" give
	 * parent "$/pr", so the result is the text from index 5, "sub/f.txt".
	 */
	public static String getItemDisplayNameInHistory(String strItemFullName, boolean bFileHistory, String strItemName)
	{
		if (bFileHistory)
		{
			return getItemName(strItemFullName);
		}
		if (strItemName.compareToIgnoreCase("$/") == 0)
		{
			return strItemFullName;
		}

		// parent path of strItemName, ending with a separator
		String strItemFullNameWithSeparator = strItemName.substring(0, strItemName.lastIndexOf("/"));
		strItemFullNameWithSeparator = strItemFullNameWithSeparator + "/";
        
		String strItemFullNameForFileHistoryWithSeparator = strItemFullName;
        if (strItemFullNameForFileHistoryWithSeparator.length() >= strItemFullNameWithSeparator.length())
        {
        	// "$/project1/file1"
        	// "$/pr" + "/"
            if (strItemFullNameForFileHistoryWithSeparator.substring(0, strItemFullNameWithSeparator.length()).compareToIgnoreCase(strItemFullNameWithSeparator) == 0)
            {
            	String strParentProject = getFilePathParent(strItemName);
            	// "$/" already ends in a separator, so only its length is skipped. For example,
            	// item "$/pr" with full name "$/pr/a" returns "pr/a".
            	if (strParentProject.compareToIgnoreCase("$/") == 0)
            	{
                    // strParentProject = "$/"
            		return strItemFullName.substring(strParentProject.length(), strItemFullName.length());
            	}
            	else
            	{
            		return strItemFullName.substring(strParentProject.length()+1, strItemFullName.length());
            	}
            }
            else
            {
            	return strItemFullName;
            }
        }
        else
        {
        	if (strItemName == strItemFullName)
        	{
        		return getItemName(strItemName);
        	}
        	else
        	{
        		return strItemFullName;
        	} 
        }
	}
	
	
	/**
	 * Removes one trailing slash, splits on "/", and rejoins every segment but the last. Example:
	 * "$/a/b/" becomes "$/a/b", then the segments $, a, b, then "$/a/", and finally "$/a". The
	 * trailing slash is kept only when the result is exactly "$/".
	 */
	public static String getFilePathParent(String strFilePath) {
		if (strFilePath.length() < 2)
		{
			assert(false);
			return "$/";
		}
		
		if (strFilePath.endsWith("/"))
		{
			strFilePath = strFilePath.substring(0, strFilePath.length()-1);
		}
		
		String[] allParents = strFilePath.split("/");
		String strParent = "";
		for (int i = 0; i < allParents.length - 1; i++)
		{
			strParent += allParents[i];
			strParent += "/";
		}
		if (strParent.compareToIgnoreCase("$/") != 0 && strParent.endsWith("/"))
		{
			strParent = strParent.substring(0, strParent.length()-1);
		}

		return strParent;
	}
	
	/**
	 * Returns the text after the last '/'. An empty result, as for "$/", is turned back into "$/"
	 * so the root still has a display name.
	 */
	private static String getItemName(String strItemFullName)
	{
		int nPos = strItemFullName.lastIndexOf('/');
		assert(nPos != -1);
		String strItemName = strItemFullName.substring(nPos + 1, strItemFullName.length());
		if(strItemName.compareTo("") == 0)
		{
			strItemName = "$/";
		}
		return strItemName;
	}

	public static HistoryResultSort sortHistory(HistoryOrderByArray aryHistoryOrder, HistoryArray aryHistory, boolean bFileHistory, String strItemName)
	{
		int nHistoryCount = aryHistory.size();
		assert (nHistoryCount != 0 || aryHistoryOrder.size() != 0);
		HistoryResultSort historyResultSort = new HistoryResultSort(aryHistory, aryHistoryOrder,bFileHistory, strItemName);
        for (int i = 0; i < nHistoryCount; i++)
        {
            SHistory sHistory = aryHistory.get(i);
            historyResultSort.add(sHistory);
        }
        // HistoryResultSort is used here both as the list being sorted and as the Comparator, so
        // its compare logic, built from the order-by array, decides the final order of the
        // returned list.
        Collections.sort(historyResultSort, historyResultSort);  
        return historyResultSort;
	}

}
