package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Stores only ObjectDataItem instances; any other value or null is dropped, and set returns null.
 */
public class ObjectDataArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof ObjectDataItem)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof ObjectDataItem)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof ObjectDataItem)
			return (ObjectDataItem) super.set(index, element);
		else
			return null;
	}

}
