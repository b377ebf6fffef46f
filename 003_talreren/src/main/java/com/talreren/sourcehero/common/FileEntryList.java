/*
 * ArrayList restricted to FileEntry objects on add and set; rejected values, including null, leave
 * the contents untouched.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class FileEntryList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof FileEntry)
			super.add(index, (FileEntry)element);
	}

	public boolean add(Object element) {
		if (element instanceof FileEntry)
			return super.add((FileEntry)element);
		return false;
	}

	/**
	 * Returns the replaced entry, or null when the value is rejected.
	 */
	public Object set(int index, Object element) {
		if (element instanceof FileEntry)
			return (FileEntry)super.set(index, (FileEntry)element);
		return null;
	}
}
