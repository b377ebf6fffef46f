/*
 * Raw ArrayList that filters both add methods and set, keeping a value only if it is a Boolean;
 * null fails instanceof and is dropped.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class BooleanList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Boolean)
			super.add(index, (Boolean)element);
	}

	public boolean add(Object element) {
		if (element instanceof Boolean)
			return super.add((Boolean)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Boolean)
			return (Boolean)super.set(index, (Boolean)element);
		return null;
	}
}
