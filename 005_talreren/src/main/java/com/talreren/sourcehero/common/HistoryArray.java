/*
 * List holding only SHistory entries; add ignores other values and null, the boolean add returns
 * false, and set returns null unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class HistoryArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof SHistory)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof SHistory)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof SHistory)
			return (SHistory) super.set(index, element);
		else
			return null;
	}

}
