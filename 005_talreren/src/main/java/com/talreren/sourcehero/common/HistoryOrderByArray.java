/*
 * Restricts the list to SHistorySortOrderBy elements: add skips anything else, including null, the
 * boolean add returns false, and set returns null without replacing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class HistoryOrderByArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof SHistorySortOrderBy)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof SHistorySortOrderBy)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof SHistorySortOrderBy)
			return (SHistorySortOrderBy) super.set(index, element);
		else
			return null;
	}

}
