/*
 * Holds a tree of matched left/right ChangeItem pairs and flattens it into two parallel lists for
 * display. addNode builds the tree: the first pair becomes the root, and every node is keyed by
 * the left entry path joined to the right entry path. collectDiffs starts at the root and calls
 * compareNodes. compareNodes gathers a node's children, groups and sorts them by name, and appends
 * the pairs the show flags select to leftChange and rightChange at the same index. changeCount is
 * reset by collectDiffs and raised as non-matching pairs are emitted. clear empties the tree so it
 * can be built again.
 */
package com.talreren.sourcehero.diff;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.diff.common.ChangeKind;
import com.talreren.sourcehero.diff.common.MatchedPair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DiffTree 
//////////////////////////////////////////////////////////////////////////
{
	public DiffTree()
    {
        root = null;
        changeCount = 0;
    }

    /**
     * Returns 1 and sets pErrorMessage when no pair was ever added, and 0 otherwise. With sub set,
     * the root pair itself is emitted first and the walk descends into subfolders. Without it,
     * only the root's direct children are listed.
     */
    public int collectDiffs(boolean sub,boolean showLeftOnly, boolean showRightOnly, boolean showMatching, 
    						boolean showChanged, ChangeItemList leftChange, ChangeItemList rightChange, 
    						ValueHolder pErrorMessage)
    {
        assert (leftChange != null);
        assert (rightChange != null);
        if(root == null)
        {
            pErrorMessage.setStringValue("Result Does not exists");
            return 1;
        }

        // The walk begins from the root pair's items, and compareNodes finds their children by
        // joining these items' paths again.
        ChangeItem lRoot = root.leftItem;
        ChangeItem rRoot = root.rightItem;
        if(sub)
        {
        	leftChange.add(lRoot);
        	rightChange.add(rRoot);
        }

        // Reset here so getChangeCount reports only this walk, because compareNodes only ever adds
        // to the field.
        changeCount = 0;
        compareNodes(lRoot, rRoot, sub, showLeftOnly, showRightOnly, showMatching, showChanged, leftChange, rightChange);
        return 0;
    }

    /**
     * Splits the children into four groups: pairs whose left entry has the isFile flag, then
     * status 1, status 2, and everything else. The groups are emitted in that order, each sorted
     * by name and each under its own switch.
     */
    public int compareNodes(ChangeItem lvalue, ChangeItem rvalue, boolean sub, boolean showLeftOnly, 
    						boolean showRightOnly, boolean showMatching, boolean showChanged, 
    						ChangeItemList leftChange, ChangeItemList rightChange)
    {
    	// Children come back in hash-map order, which has no meaning, so each group is sorted
    	// before it is output.
    	ChangeItemList lChildren = new ChangeItemList();
    	ChangeItemList rChildren = new ChangeItemList();
        collectChildren(lvalue, rvalue, lChildren, rChildren);

        ChangeItemList lfileCache = new ChangeItemList();
        ChangeItemList rfileCache = new ChangeItemList();

        ChangeItemList lcopyCache1 = new ChangeItemList();
        ChangeItemList rcopyCache1 = new ChangeItemList();
        ChangeItemList lcopyCache2 = new ChangeItemList();
        ChangeItemList rcopyCache2 = new ChangeItemList();
        ChangeItemList lcopyCache3 = new ChangeItemList();
        ChangeItemList rcopyCache3 = new ChangeItemList();

        ChangeItem leftItem;
        ChangeItem rightItem;
        int i = 0;
        // lChildren and rChildren are parallel: index i of each holds the two sides of one pair.
        // Every group keeps that pairing by adding to both of its lists together.
        for(;i<lChildren.size(); i++)
        {
        	leftItem = (ChangeItem)lChildren.get(i);
        	rightItem = (ChangeItem)rChildren.get(i);
            // The group is chosen from the left entry alone, and the file test comes first, so a
            // file pair lands in the file group whatever its status.
            if(leftItem.entry.isFile)
            {
            	lfileCache.add(leftItem);
            	rfileCache.add(rightItem);
            } else
            if(leftItem.status == ChangeKind.LEFT_ONLY)
            {
            	lcopyCache1.add(leftItem);
            	rcopyCache1.add(rightItem);
            } else
            if(leftItem.status == ChangeKind.RIGHT_ONLY)
            {
            	lcopyCache2.add(leftItem);
            	rcopyCache2.add(rightItem);
            } else
            {
            	lcopyCache3.add(leftItem);
            	rcopyCache3.add(rightItem);
            }
        }

        i = 0;
        for(;i<lfileCache.size(); i++)
        {
            // Reorders both file lists together so that index i still pairs the same two items.
            sortPairs(lfileCache, rfileCache);
            leftItem = (ChangeItem)lfileCache.get(i);
            rightItem = (ChangeItem)rfileCache.get(i);
            // File pairs are emitted without a hidden check, and a status that matches none of
            // these four distinct cases is dropped. Only the right-only, changed and left-only
            // cases raise changeCount.
            switch(leftItem.status)
            {
                case ChangeKind.RIGHT_ONLY:
                {
                    if(showRightOnly)
                    {
	                	changeCount++;
	                    leftChange.add(leftItem);
	                    rightChange.add(rightItem);
                    }
                    break;
                }

                case 3:
                {
                    if(showChanged)
                    {
	                	changeCount++;
	                    leftChange.add(leftItem);
	                    rightChange.add(rightItem);
                    }
                    break;
                }

                case ChangeKind.BOTH:
                {
                    if(showMatching)
                    {
	                	leftChange.add(leftItem);
	                    rightChange.add(rightItem);
                    }
                    break;
                }

                case ChangeKind.LEFT_ONLY:
                {
                    if(showLeftOnly)
                    {
	                	changeCount++;
	                    leftChange.add(leftItem);
	                    rightChange.add(rightItem);
                    }
                    break;
                }
            }
        }

        // Folder pairs of the left-only kind; a pair is skipped when its left entry is hidden.
        if(showLeftOnly)
        {
            sortPairs(lcopyCache1, rcopyCache1);
            i = 0;
            for(;i<lcopyCache1.size(); i++)
            {
            	leftItem = (ChangeItem)lcopyCache1.get(i);
            	rightItem = (ChangeItem)rcopyCache1.get(i);
                if(!leftItem.entry.hidden)
                {
                	changeCount++;
                    leftChange.add(leftItem);
                    rightChange.add(rightItem);
                }
            }
        }

        if(showRightOnly)
        {
            sortPairs(lcopyCache2, rcopyCache2);
            i = 0;
            for(;i<rcopyCache2.size(); i++)
            {
            	leftItem = (ChangeItem)lcopyCache2.get(i);
            	rightItem = (ChangeItem)rcopyCache2.get(i);
                // Here the right entry's hidden flag decides, unlike the left-only group above.
                if(!rightItem.entry.hidden)
                {
                	changeCount++;
                    leftChange.add(leftItem);
                    rightChange.add(rightItem);
                }
            }
        }

        // The remaining folder pairs are listed when matching items are shown or when walking
        // subfolders. With sub, each pair is descended into right after it is appended, which
        // gives a depth-first, parent-before-children order. A pair hidden on either side is
        // skipped together with its whole subtree.
        if(showMatching || sub)
        {
            sortPairs(lcopyCache3, rcopyCache3);
            i = 0;
            for(;i<lcopyCache3.size(); i++)
            {
            	leftItem = (ChangeItem)lcopyCache3.get(i);
            	rightItem = (ChangeItem)rcopyCache3.get(i);
                if(!leftItem.entry.hidden && !rightItem.entry.hidden)
                {
                    leftChange.add(leftItem);
                    rightChange.add(rightItem);
                    if(sub)
                        compareNodes(leftItem, rightItem, sub, showLeftOnly, showRightOnly, showMatching, 
                        				showChanged, leftChange, rightChange);
                }
            }
        }
        return 0;
    }

    /**
     * Empties each node's child map and then the index, and resets the count and root so that the
     * next addNode starts a new tree.
     */
    public int clear()
    {
        if(nodes != null)
        {
        	Object os[] = nodes.entrySet().toArray();
            for(int i=0;i<os.length;i++)
            {
            	Map.Entry entry = (Map.Entry)os[i];
            	ComparisonState state = (ComparisonState)entry.getValue();
            	state.lookup.clear();
            }
        }

        nodes.clear();
        changeCount = 0;
        root = null;
        return 0;
    }

    /**
     * The first call becomes the root whatever its entries hold. Later calls find the parent by
     * joining the two entry.parent values, so those must equal the parent's joined paths. For paths
     * /l/a and /r/a the key is /l/a/r/a, and a pair with the same joined text replaces the earlier
     * node.
     */
    public int addNode(ChangeItem lvalue, ChangeItem rvalue)
    {
        if(root == null)
        {
        	ComparisonState node = new ComparisonState();
        	node.index = 0;
        	node.key = (new StringBuffer(String.valueOf(lvalue.entry.path))).append(rvalue.entry.path).toString();
        	node.leftItem = lvalue;
        	node.rightItem = rvalue;
            root = node;
            nodes.put(node.key, node);
            return 0;
        }
        // The parent pair must already have been added, so pairs have to be added from the top
        // down.
        String pkey = (new StringBuffer(String.valueOf(lvalue.entry.parent))).append(rvalue.entry.parent).toString();
        ComparisonState parent = (ComparisonState)nodes.get(pkey);
        ComparisonState node = new ComparisonState();
        // Index is 0 for the root, 2 when the left entry has the isFile flag and 1 otherwise.
        if(lvalue.entry.isFile)
            node.index = 2;
        else
            node.index = 1;
        // Example: left path /l/a/f and right path /r/a/f give the key /l/a/f/r/a/f, which a later
        // child of this pair must reproduce from its own parent values.
        node.key = (new StringBuffer(String.valueOf(lvalue.entry.path))).append(rvalue.entry.path).toString();
        node.leftItem = lvalue;
        node.rightItem = rvalue;
        nodes.put(node.key, node);
        // The node is stored both in the flat index, for lookup by key, and in the parent's lookup
        // map, which collectChildren reads.
        parent.lookup.put(node.key, node);
        return 0;
    }

    /**
     * Finds the pair's node with the same joined-path key that addNode used, and appends each
     * child pair to the two lists at matching positions. An unknown pair leaves both lists
     * unchanged. Always returns 0.
     */
    private int collectChildren(ChangeItem lvalue, ChangeItem rvalue, ChangeItemList leftChildren, 
    							ChangeItemList rightChildren)
    {
    	String key = (new StringBuffer(String.valueOf(lvalue.entry.path))).append(rvalue.entry.path).toString();
    	ComparisonState node = (ComparisonState)nodes.get(key);
        if(node != null)
        {
        	Object[] os = node.lookup.entrySet().toArray();
            for(int i=0;i<os.length;i++)
            {
            	Map.Entry entry = (Map.Entry)os[i];
            	ComparisonState child = (ComparisonState)entry.getValue();
                leftChildren.add(child.leftItem);
                rightChildren.add(child.rightItem);
            }
        }
        return 0;
    }

    /**
     * Sorts two parallel lists by name, ignoring case, while keeping index i of each list paired.
     * Lists with fewer than two items are left as they are.
     */
    private int sortPairs(ChangeItemList leftChange, ChangeItemList rightChange)
    {
    	int leftComparer = leftChange.size();
    	int rightComparer = rightChange.size();
        assert (leftComparer == rightComparer);
        if(leftComparer > 1)
        {
        	MatchedPair items[] = new MatchedPair[leftComparer];
        	ChangeItem leftItem;
        	ChangeItem rightItem;
            for(int i = 0; i < leftComparer; i++)
            {
            	leftItem = (ChangeItem)leftChange.get(i);
            	rightItem = (ChangeItem)rightChange.get(i);
            	MatchedPair item = new MatchedPair();
                item.leftItem = leftItem;
                item.rightItem = rightItem;
                // sort by the left name, or by the right one when the left side is empty
                if(leftItem.key.compareTo("") != 0)
                    item.key = leftItem.entry.name;
                else
                    item.key = rightItem.entry.name;
                items[i] = item;
            }

            // Arrays.sort on objects is stable, so pairs with equal keys keep their relative
            // order. The lists are then refilled from the array, so callers see the same list
            // objects reordered.
            Arrays.sort(items, new OwnerComparator(this, null));
            leftChange.clear();
            rightChange.clear();

            for(int j = 0; j < leftComparer; j++)
            {
            	MatchedPair item = items[j];
            	leftItem = item.leftItem;
            	rightItem = item.rightItem;
                leftChange.add(leftItem);
                rightChange.add(rightItem);
            }
        }
        return 0;
    }

    /**
     * Value from the most recent collectDiffs. Matching pairs emitted under showMatching or sub
     * are not counted.
     */
    public int getChangeCount()
    {
        return changeCount;
    }
    
    /**
     * Every node, the root included, under its joined left-plus-right path key.
     */
    private Map nodes = new HashMap();
    /**
     * The first pair passed to addNode; null before that and after clear.
     */
    private ComparisonState root = null;
    private int changeCount = 0;

}
