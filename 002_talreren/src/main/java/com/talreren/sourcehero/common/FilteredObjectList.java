/*
 * Restricts a raw ArrayList to SSVRepositoryInfo elements.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Keeps only SSVRepositoryInfo objects; add and set refuse anything else, null included.
 */
@SuppressWarnings("serial")
public class FilteredObjectList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof SSVRepositoryInfo))
			return;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof SSVRepositoryInfo))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof SSVRepositoryInfo))
			return null;
		return (SSVRepositoryInfo) super.set(index, element);
	}
}
