/*
 * ArrayList of Integer values: add and set test the element type, so a Long or null is skipped
 * rather than stored.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class IntegerList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Integer)
			super.add(index, (Integer)element);
	}

	public boolean add(Object element) {
		if (element instanceof Integer)
			return super.add((Integer)element);
		return false;
	}

	/**
	 * Returns null on rejection.
	 */
	public Object set(int index, Object element) {
		if (element instanceof Integer)
			return (Integer)super.set(index, (Integer)element);
		return null;
	}
}
