/*
 * ArrayList accepting only DiffEntry objects; for any other value add returns false, set returns
 * null, and indexed add does nothing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class DiffEntryList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof DiffEntry)
			super.add(index, (DiffEntry)element);
	}

	public boolean add(Object element) {
		if (element instanceof DiffEntry)
			return super.add((DiffEntry)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof DiffEntry)
			return (DiffEntry)super.set(index, (DiffEntry)element);
		return null;
	}
}
