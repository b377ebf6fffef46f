/*
 * List of NameValue pairs; add and set ignore any other type and return false or null, while
 * indexed add returns nothing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class NameValueList extends ArrayList {

	/**
	 * The index range is checked only for accepted elements.
	 */
	public void add(int index, Object element) {
		if (element instanceof NameValue)
			super.add(index, (NameValue)element);
	}

	public boolean add(Object element) {
		if (element instanceof NameValue)
			return super.add((NameValue)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof NameValue)
			return (NameValue)super.set(index, (NameValue)element);
		return null;
	}
}
