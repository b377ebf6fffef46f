/*
 * One project-tree node copied from a FileDetail. The two index links point into the same entry
 * list, with 0 or below meaning none, while parentIndex and depth are set by
 * ProjectTreeViewer.buildTree.
 */
package com.talreren.sourcehero.tabletrees;

import com.talreren.sourcehero.common.FileDetail;

public class TreeEntry {

	public String name;
	public long id;
	public boolean deleted;
	public long fromVersion;
	public long toVersion;
	public int firstChildIndex;
	public int nextSiblingIndex;
	public int parentIndex = 0;
	public int depth = 0;
	
	public TreeEntry(){}
	
	public TreeEntry(FileDetail r) {
					
		name = r.path;
		id = r.size;
		fromVersion = r.lastModified;
		toVersion = r.created;
		deleted = r.hidden;
		firstChildIndex = r.attributes;
		nextSiblingIndex = r.flags;
	}
}
