/*
 * Feeds a JFace tree viewer from one flat EntryList of TreeEntry nodes that link by index.
 * firstChildIndex starts a chain that is followed through nextSiblingIndex, and parentIndex points
 * back up. Top-level elements come from the viewer input, while children and parents are looked up
 * in the constructor's list.
 */
package com.talreren.sourcehero.tabletrees;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EntryContentProvider implements ITreeContentProvider {
		
	private EntryList entries;
	
	public EntryContentProvider(EntryList entries) {
		
		this.entries = entries;
	}

	public Object[] getChildren(Object parent) {

		int parentIndex = (((TreeEntry) parent).firstChildIndex);
		
		EntryList children = new EntryList();
		
		// An index of 0 or below ends the chain, so entry 0 is never returned as a child; first
		// child 2 with links 2 then 5 then 0 yields entries 2 and 5.
		while (parentIndex > 0) {
			
			TreeEntry sibling = (TreeEntry)entries.get(parentIndex);
			children.add(((TreeEntry) entries.get(parentIndex)));
			
			parentIndex = sibling.nextSiblingIndex; 
		}
		
		return children.toArray();
	}
	
	public Object getParent(Object element) {
		
		int i = ((TreeEntry) element).parentIndex;
		
		if (i < 0) {
			return null;
		}
		
		return (TreeEntry)entries.get(i);
	}
		
	public boolean hasChildren(Object element) {
		
		boolean res = false;
		
		int i = ((TreeEntry) element).firstChildIndex;
		
		if (i > 0) {
			res = true;
		}
		
		return res;
	}
	
	public Object[] getElements(Object inputElement) {	
		
		return ((EntryList)inputElement).toArray(); 
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
