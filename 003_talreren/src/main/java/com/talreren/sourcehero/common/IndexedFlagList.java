/*
 * ArrayList that stores only IndexedFlag objects; each of add, indexed add and set checks the type
 * first.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class IndexedFlagList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof IndexedFlag)
			super.add(index, (IndexedFlag)element);
	}

	/**
	 * Returns false instead of throwing on a wrong type.
	 */
	public boolean add(Object element) {
		if (element instanceof IndexedFlag)
			return super.add((IndexedFlag)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof IndexedFlag)
			return (IndexedFlag)super.set(index, (IndexedFlag)element);
		return null;
	}
}
