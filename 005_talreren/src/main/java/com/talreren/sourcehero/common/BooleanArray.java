/*
 * ArrayList that keeps only Boolean elements; add silently skips other values and null, the
 * boolean add reports false, and set leaves the slot unchanged and returns null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class BooleanArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Boolean)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof Boolean)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Boolean)
			return (Boolean) super.set(index, element);
		else
			return null;
	}

}
