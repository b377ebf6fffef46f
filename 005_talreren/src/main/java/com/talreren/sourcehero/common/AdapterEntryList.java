/*
 * List that keeps only AdapterEntry objects: add skips other values and null, the boolean add then
 * returns false, and set returns null without replacing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class AdapterEntryList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof AdapterEntry)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof AdapterEntry)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof AdapterEntry)
			return (AdapterEntry) super.set(index, element);
		else
			return null;
	}

}
