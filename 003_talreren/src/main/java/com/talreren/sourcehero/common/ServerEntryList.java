/*
 * ArrayList restricted to ServerEntry elements on add, indexed add and set; anything else is
 * skipped.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ServerEntryList extends ArrayList {

	/**
	 * For a rejected element nothing is inserted and no exception is raised.
	 */
	public void add(int index, Object element) {
		if (element instanceof ServerEntry)
			super.add(index, (ServerEntry)element);
	}

	public boolean add(Object element) {
		if (element instanceof ServerEntry)
			return super.add((ServerEntry)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof ServerEntry)
			return (ServerEntry)super.set(index, (ServerEntry)element);
		return null;
	}
}
