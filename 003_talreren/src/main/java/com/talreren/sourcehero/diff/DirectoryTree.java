/*
 * Indexes the entries of one scanned tree by path, so a caller can look them up and list a
 * folder's children in name order. addRoot must come first and succeeds only once. addChildren
 * then attaches entries to a parent path already added, recording each one in the flat nodes index
 * and in the parent's children map. findItem and listChildren read by path, and clear empties both
 * levels so the tree can be filled again.
 */
package com.talreren.sourcehero.diff;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.diff.common.DirNode;
import com.talreren.sourcehero.diff.common.FileEntry;
import com.talreren.sourcehero.diff.common.FileEntryList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DirectoryTree 
//////////////////////////////////////////////////////////////////////////
{
	public DirectoryTree()
    {
        root = null;
    }
	
	public int addRoot(FileEntry item, ValueHolder pErrorMessage)
	{
	    if(root == null)
        {
	    	DirNode node = new DirNode();
	    	// Kind is 0 for the root. Children get 2 when their isFile flag is set and 1
	    	// otherwise.
	    	node.kind = 0;
        	node.name = item.path;
            node.entry = item;

            root = node;
            nodes.put(node.name, node);
            return 0;
        }
        // A second root is refused with a message and code 1.
        pErrorMessage.setStringValue("DirectoryStruct Error when adding " + item.path);
        return 1;
    }

    public int addChildren(String parent, FileEntryList children, ValueHolder pErrorMessage)
    {
        // The parent path must already be in the index. A child whose path repeats an earlier one
        // replaces it in both maps.
        DirNode node = (DirNode)nodes.get(parent);
        for(int i=0; i < children.size(); i++)
        {
        	FileEntry item = (FileEntry)children.get(i);
        	DirNode child = new DirNode();
            if(item.isFile)
                child.kind = 2;
            else
                child.kind = 1;
            child.name = item.path;
            child.entry = item;

            nodes.put(child.name, child);
            node.children.put(child.name,child);
        }
        return 0;
    }

    public FileEntry getRootItem()
    {
        assert(root != null);
        return root.entry;
    }

    /**
     * Returns 0 when key is a known path, after copying that path's entry into item, and 1
     * otherwise.
     */
    public int findItem(String key, FileEntry item, String parent)
    {
        DirNode node = (DirNode)nodes.get(key);
        if(node == null)
        {
            (new StringBuffer("DirectoryStruct Error when finding item ")).append(key).toString();
            return 1;
        }
        // Fields are copied into the caller's object, so later assignments to item's fields leave
        // the stored entry unchanged.
        item.modifiedTime = node.entry.modifiedTime;
        item.itemId = node.entry.itemId;
        item.mode = node.entry.mode;
        item.createdTime = node.entry.createdTime;
        item.path = node.entry.path;
        item.name = node.entry.name;
        item.key = node.entry.key;
        item.parent = node.entry.parent;
        item.checkoutUsers = node.entry.checkoutUsers;
        item.isFile = node.entry.isFile;
        item.digest = node.entry.digest;
        item.position = node.entry.position;
        item.version = node.entry.version;
        item.checkoutFolder = node.entry.checkoutFolder;
        item.hidden = node.entry.hidden;
        return 0;
    }

    /**
     * Appends the children of key to the list and then sorts the whole list by name, ignoring
     * case, so entries already in the list are sorted in with them. An unknown key only sorts what
     * the list already holds. Always returns 0.
     */
    public int listChildren(String key, FileEntryList children, ValueHolder pErrorMessage)
    {
        DirNode node = (DirNode)nodes.get(key);
        if(node != null)
        {
        	Map map = node.children;
            Object[] keys = map.keySet().toArray();
            for(int i=0; i < keys.length; i++)
            {
                DirNode child = (DirNode)map.get((String)keys[i]);
                children.add(child.entry);
            }
        }

        FileEntry items[] = new FileEntry[children .size()];
        for(int i=0; i < children.size(); i++)
            items[i] = (FileEntry)children.get(i);

        Arrays.sort(items, new NameComparator());
        children.clear();

        for(int i=0; i < items.length; i++)
            children.add(items[i]);

        return 0;
    }

    /**
     * Empties both levels, every node's children and then the index, and drops the root so that
     * addRoot works again.
     */
    public int clear()
    {
        if(nodes != null)
        {
        	for(Iterator iterator = nodes.entrySet().iterator(); iterator.hasNext();)
            {
            	Map.Entry entry = (Map.Entry)iterator.next();
            	DirNode node = (DirNode)entry.getValue();
                node.children.clear();
            }
        }
        nodes.clear();
        root = null;
        return 0;
    }

    /**
     * Every node, the root included, under its entry path.
     */
    private Map nodes = new HashMap();
    private DirNode root = null;
}
