/*
 * ArrayList taking only Long values; a literal such as 5 boxes to Integer, fails instanceof Long
 * and is not added.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class LongList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Long)
			super.add(index, (Long)element);
	}

	public boolean add(Object element) {
		if (element instanceof Long)
			return super.add((Long)element);
		// False signals the rejected value.
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Long)
			return (Long)super.set(index, (Long)element);
		return null;
	}
}
