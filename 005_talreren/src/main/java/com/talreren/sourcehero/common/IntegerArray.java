/*
 * Integer-only ArrayList; add drops other values and null, the boolean add reports false, and set
 * returns null and leaves the slot as it was.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class IntegerArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Integer)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof Integer)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Integer)
			return (Integer) super.set(index, element);
		else
			return null;
	}

}
