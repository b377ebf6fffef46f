/*
 * Turns a FileDetailList into TreeEntry nodes, fills in each node's parent index and depth, and
 * shows them through EntryContentProvider and EntryLabelProvider. The whole flat list backs child
 * and parent lookups, while the viewer input holds only entry 0, so every shown node hangs below
 * it. Double-clicking a non-deleted entry opens a LinksDialog with that entry's name and id.
 */
package com.talreren.sourcehero.tabletrees;

import com.talreren.sourcehero.common.FileDetail;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.dialogs.LinksDialog;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Two-column tree (a TreeViewer with columns) of project entries built from a flat record list whose entries link to
 * each other by index. Double-clicking an entry opens a LinksDialog.
 */
public class ProjectTreeViewer extends TreeViewer implements IDoubleClickListener{

	private TreeColumn nameColumn = null;
	private TreeColumn versionColumn = null;	
	
	/**
	 * Holds every entry in record order, not only top-level ones; buildTree fills this same list
	 * and returns it.
	 */
	private EntryList roots = new EntryList();
	private EntryList entries = new EntryList();
	private FileDetailList records = new FileDetailList();
	
	private Shell shell = null;

	public ProjectTreeViewer(Composite parent, FileDetailList records) {
		super(parent, SWT.FULL_SELECTION | SWT.BORDER);

		this.shell = parent.getShell();
		this.records = records;
		
		roots = buildTree(this.records);

		nameColumn = new TreeColumn(this.getTree(), SWT.LEFT);
		nameColumn.setText("Projects with independent branches");
		nameColumn.setWidth(220);
		
		versionColumn = new TreeColumn(this.getTree(), SWT.LEFT);
		versionColumn.setText("Versions");
		versionColumn.setWidth(80);
		
		this.setContentProvider(new EntryContentProvider(roots));
		this.setLabelProvider(new EntryLabelProvider());
		
		// A one-element input makes entry 0 the tree's only top-level node; no records give an
		// empty tree.
		EntryList initial = new EntryList();
		if (roots.size() != 0) {
			initial.add(roots.get(0));
		}
		this.setInput(initial);		

		this.getTree().setHeaderVisible(true);
		this.getTree().setLinesVisible(false);
		
		this.addDoubleClickListener(this);
		
	}
	
	public EntryList getRoots() {
		return roots;
	}

	/*
	 * Note that there is no sanity check here.
	 * It is assumed that the list of projects is formed correctly.
	 * Walks the first-child / next-sibling links to fill in each entry's parent index and depth.
	 */
	private EntryList buildTree(FileDetailList records) {
	
		int size = records.size();
	
		for (int i = 0; i < size; i++) {
			
			FileDetail r = (FileDetail) records.get(i);
			TreeEntry entry = new TreeEntry(r);
			roots.add(entry);			
		}
		
		if (roots.size() == 0) {
			return roots;
		}
		
		// Entry 0 is the root: parent -1 marks it as top level, with depth 0.
		int parent_index = 0;
		int depth = 0;
		
		((TreeEntry)roots.get(parent_index)).parentIndex = -1;
		((TreeEntry)roots.get(parent_index)).depth = 0;
		
		int current_index = parent_index;
		TreeEntry current = (TreeEntry)roots.get(current_index);

		// At most one flag is true at a time: descend through first children, step to the next
		// sibling, or climb to the parent; all false ends the walk.
		boolean go_down_first = false;
		boolean go_next_sibling = false;
		boolean go_back_parent = false;

		if (current.firstChildIndex > 0) {		
			go_down_first = true;
		} else if (current.nextSiblingIndex > 0){		
			go_next_sibling = true;
		}
		
		// Entries the walk never reaches keep the default parent index 0 and depth 0.
		while (go_down_first || go_next_sibling || go_back_parent) {
			
			if (go_down_first) {
				
				// Descends to a leaf, giving each child its parent's index and depth + 1. For
				// example, root 0 with first child 3, whose first child is 6, sets entry 3 to
				// parent 0 and depth 1, and entry 6 to parent 3 and depth 2.
				while (current.firstChildIndex > 0) {					
					
					parent_index = current_index;
					current_index = current.firstChildIndex;
					depth = current.depth;
															
					((TreeEntry)roots.get(current_index)).parentIndex = parent_index;
					((TreeEntry)roots.get(current_index)).depth = depth + 1;
					current = (TreeEntry)roots.get(current_index);					
				}
				
				if (current.nextSiblingIndex > 0) {				
					go_next_sibling = true;
					go_back_parent = false;
					go_down_first = false;
				} else {					
					go_next_sibling = false;
					go_back_parent = true;
					go_down_first = false;
				}
			}
			
			if (go_next_sibling) {
				
				if (current.nextSiblingIndex > 0) {
					
					// Siblings share a parent and a depth, so both are copied from the current
					// entry.
					current_index = current.nextSiblingIndex;
					((TreeEntry)roots.get(current_index)).parentIndex = current.parentIndex;
					((TreeEntry)roots.get(current_index)).depth = current.depth;
					current = (TreeEntry)roots.get(current_index);
				}
				
				if (current.firstChildIndex > 0) {
					
					go_down_first = true;
					go_next_sibling = false;
					go_back_parent = false;
				} else if (current.nextSiblingIndex > 0) {
					
					go_down_first = false;
					go_next_sibling = true;
					go_back_parent = false;
				}
				else {
					
					go_down_first = false;
					go_next_sibling = false;
					go_back_parent = true;
				}
			}
			
			if (go_back_parent) {

				// After climbing, only the parent's next sibling or its own parent is followed, so
				// a subtree already walked is not entered again.
				if (current.parentIndex > -1) {
					
					current_index = current.parentIndex;
					current = (TreeEntry)roots.get(current_index);
				}
				
				if (current.nextSiblingIndex > 0) {
					
					go_down_first = false;
					go_next_sibling = true;
					go_back_parent = false;
				} else {					
					// An entry with parent -1 and no next sibling ends the walk.
					if (current.parentIndex > -1 ) {
						
						go_down_first = false;
						go_next_sibling = false;
						go_back_parent = true;
					} else {						
						go_down_first = false;
						go_next_sibling = false;
						go_back_parent = false;
					}
				}
			}
		}
		
		return roots;
	}
	
	public void doubleClick(DoubleClickEvent event) {
		
		TreeEntry selectedEntry = new TreeEntry();

		if (event.getSelection() instanceof IStructuredSelection) {

			IStructuredSelection selection = (IStructuredSelection) event.getSelection();

			if (!selection.isEmpty()) {
				selectedEntry = (TreeEntry) selection.getFirstElement();
			}
		}
		
		// Deleted entries open no dialog.
		if (selectedEntry.deleted) {
			
			return;
		}
		
		String projectName = selectedEntry.name;
		long lineId = selectedEntry.id;
		
		LinksDialog dialog = new LinksDialog(shell, projectName, lineId);
		dialog.open();
	}
	
	/**
	 * Entry 0, the only top-level node, or null when there were no records.
	 */
	public TreeEntry getFirstRoot() {
		
		if (roots.size() != 0) {
			return (TreeEntry)roots.get(0);
		} else {
			return null;
		}
	}
}
