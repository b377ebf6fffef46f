/*
 * ArrayList of String values only; add and set drop anything else, such as a StringBuilder,
 * without an exception.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class StringList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof String)
			super.add(index, (String)element);
	}

	/**
	 * False means nothing was appended.
	 */
	public boolean add(Object element) {
		if (element instanceof String)
			return super.add((String)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof String)
			return (String)super.set(index, (String)element);
		return null;
	}
}
